/*
 * Shows each category as a row with its name and a horizontally scrolling list of offers, and
 * keeps each row's horizontal scroll across recycling. When a row is recycled, its first visible
 * offer and that item's left edge are stored in scrollPositions under the category id. bind reads
 * the entry back, or starts at 0, 0 if there is none. submitList passes a copy so ListAdapter
 * diffs it, and CategoryDiffCallback matches rows by id and compares them by equality.
 */
package nl.zalnefen.android.sportwallet.ui.main.home

import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Category
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.ui.common.customviews.NestedHorizontalRecyclerView
import nl.zalnefen.android.sportwallet.ui.common.customviews.PreCachingLayoutManager

/**
 * Adapter of the categories, each row a horizontal list of its offers.
 *
 * @param scrollPositions the saved horizontal scroll position (first visible offer, its offset) per category id
 */
class CategoriesAdapter(
    val scrollPositions: ArrayMap<Int, Pair<Int, Int>>,
    private val context: Context,
    private val clickListener: (Offer, ImageView) -> Unit
) : ListAdapter<Category, CategoriesAdapter.ViewHolder>(CategoryDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Saved on recycle, so a row later rebound to the same category resumes where it was left.
        saveHorizontalScrollPosition(holder)
        super.onViewRecycled(holder)
    }

    override fun submitList(list: List<Category>?) {
        // The view model posts the same list instance again, so a copy is needed to update the adapter.
        super.submitList(list?.let { ArrayList(it) })
    }

    fun saveHorizontalScrollPosition(holder: ViewHolder) {
        // Rows that were never bound have no category id, so nothing is stored for them.
        val categoryId = holder.categoryId ?: return
        val position = holder.layoutManager.findFirstVisibleItemPosition()
        // NO_POSITION means the inner list shows no item, as with an empty offers list. Any
        // earlier entry is then kept.
        if (position == RecyclerView.NO_POSITION) return
        // For a partly scrolled-off first item the left edge is negative. If that view is not laid
        // out, 0 is used. Example: item 3 showing with 40 px cut off is stored as (3, -40).
        val offset = holder.layoutManager.findViewByPosition(position)?.left ?: 0
        scrollPositions[categoryId] = Pair(position, offset)
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Each holder owns its own layout manager and offers adapter. The nested list's state
         * therefore follows the holder, not the category, until bind restores it.
         */
        val layoutManager = PreCachingLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        private val offersAdapter = OffersAdapter(clickListener, context)
        var categoryId: Int? = null

        init {
            containerView.findViewById<NestedHorizontalRecyclerView>(R.id.categoryOffersRecyclerView).apply {
                layoutManager = this@ViewHolder.layoutManager
                adapter = offersAdapter
            }
        }

        fun bind(category: Category) {
            categoryId = category.id
            containerView.findViewById<TextView>(R.id.categoryName).text = category.name
            // A copy is submitted so the inner ListAdapter gets a new list instance even when the
            // category reuses the same offers list object.
            offersAdapter.submitList(category.offers.toMutableList())

            // Restore the saved horizontal scroll position, or start at the first offer
            val (position, offset) = scrollPositions[category.id] ?: Pair(0, 0)
            layoutManager.scrollToPositionWithOffset(position, offset)
        }
    }

    class CategoryDiffCallback : DiffUtil.ItemCallback<Category>() {
        override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
            // Rows are the same category when their ids match. Contents are compared with Category
            // equality, so any changed field rebinds the row.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
            return oldItem == newItem
        }
    }
}
