/*
 * Shows offers in a RecyclerView and diffs each submitted list by offer id and then by equality.
 * Binding a row sets a styled discount-and-name label, a formatted price and a thumbnail loaded by
 * a posted runnable. It also sets a click handler that passes the offer and its image view to the
 * caller's listener. One SpannableStringBuilder is shared by all rows: bind appends and styles the
 * discount, appends the name, assigns the text, then clears the builder, so binds must not
 * overlap.
 */
package nl.zalnefen.android.sportwallet.ui.main.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.util.extensions.convertFromMeterstoKilometers
import nl.zalnefen.android.sportwallet.util.extensions.loadUrl
import nl.zalnefen.android.sportwallet.util.extensions.toDiscountCurrency
import nl.zalnefen.android.sportwallet.util.extensions.toDisplayFormat

class OffersAdapter(
    private val clickListener: (Offer, ImageView) -> Unit,
    private val context: Context
) :
    ListAdapter<Offer, OffersAdapter.ViewHolder>(OfferDiffCallback()) {

    /**
     * Starts empty for each bind because bind clears it as its last step; the span offsets below
     * depend on that.
     */
    private val builder = SpannableStringBuilder()
    /**
     * Returns the given text cast to Spannable without building a new object; a non-Spannable
     * source throws ClassCastException.
     */
    private val spannableFactory = object : Spannable.Factory() {
        override fun newSpannable(source: CharSequence?): Spannable {
            return source as Spannable
        }
    }

    /**
     * Created lazily from the first parent's context and reused for every later view holder.
     */
    private var inflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        inflater = inflater ?: LayoutInflater.from(parent.context)
        val item = inflater!!.inflate(R.layout.item_offer, parent, false)
        val viewHolder = ViewHolder(item)
        // The factory is installed once per created view, not on every bind.
        viewHolder.containerView.findViewById<TextView>(R.id.offerName)
            .setSpannableFactory(spannableFactory)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offer = getItem(position)
        holder.bind(offer, clickListener)
        // Gives each thumbnail a name unique to its offer, e.g. id 7 gives "offerImage-7", so the
        // image view passed to the click listener can be matched by transition name.
        ViewCompat.setTransitionName(
            holder.itemView.findViewById(R.id.offerImageView),
            "offerImage-${offer.id}"
        )
    }

    override fun submitList(list: MutableList<Offer>?) {
        // ListAdapter skips diffing when it gets the same list reference again, so the copy makes
        // a mutated, resubmitted list diff anyway; null passes through and clears the list.
        super.submitList(list?.let { ArrayList(it) }) // new list needed to update the adapter.
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Fills the row's views for one offer and ends by clearing the shared builder so the next
         * bind starts at offset 0.
         */
        @SuppressLint("RestrictedApi")
        fun bind(offer: Offer, clickListener: (Offer, ImageView) -> Unit) {
            containerView.findViewById<TextView>(R.id.offerName).apply {
                // All three start offsets equal the builder length before the discount is
                // appended, normally 0. The spans therefore cover only the discount text; with
                // INCLUSIVE_EXCLUSIVE, the space and name appended later at the span end stay
                // unstyled.
                val sizeSpan = RelativeSizeSpan(DISCOUNT_TEXT_SCALE)
                val sizeStart = builder.length
                val boldSpan = StyleSpan(Typeface.BOLD)
                val boldStart = builder.length
                val colorSpan = ForegroundColorSpan(this@OffersAdapter.context.getColor(R.color.colorOrange))
                val colorStart = builder.length

                // For "EURO" the currency comes before the amount; for every other type it follows
                // the amount.
                if(offer.discountType == "EURO") {
                    builder.append(offer.discountType.toDiscountCurrency())
                    builder.append(offer.discount?.toDisplayFormat())
                }else {
                    builder.append(offer.discount?.toDisplayFormat())
                    builder.append(offer.discountType?.toDiscountCurrency())
                }

                builder.setSpan(colorSpan, colorStart, builder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.setSpan(boldSpan, boldStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.setSpan(sizeSpan, sizeStart, builder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                text = builder.append(" ").append(
                    offer.name
                )
            }
            containerView.findViewById<TextView>(R.id.offerPrice).apply {
                val formattedValue = offer.price.convertFromMeterstoKilometers()
                text =
                    containerView.context.getString(R.string.offer_price, formattedValue)
            }
            containerView.findViewById<ImageView>(R.id.offerImageView).apply {
                // A recycled holder may still have a load queued for its previous offer, so it is
                // removed before a new one is posted. Otherwise the old thumbnail could appear
                // after the rebind.
                ensurePreviousLoadImageRunnableCanceled()
                loadImageRunnable = Runnable {
                    loadUrl(offer.thumbnail)
                }
                post(loadImageRunnable)
            }

            containerView.findViewById<CardView>(R.id.offerRoot)?.setOnClickListener {
                // The image view is looked up when the click happens and handed to the listener
                // with the offer.
                val imageView = containerView.findViewById<ImageView>(R.id.offerImageView)
                clickListener(offer, imageView)
            }

            builder.clear()
        }

        /**
         * Holds the last runnable this holder posted, so the next bind can cancel it.
         */
        private var loadImageRunnable: Runnable? = null
        private fun ImageView.ensurePreviousLoadImageRunnableCanceled() {
            loadImageRunnable?.let { removeCallbacks(it) }
        }
    }

    class OfferDiffCallback : DiffUtil.ItemCallback<Offer>() {
        override fun areItemsTheSame(oldItem: Offer, newItem: Offer): Boolean {
            // Offers with the same id are treated as the same row, so an edited offer is updated
            // in place rather than removed and reinserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Offer, newItem: Offer): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * Scale applied to the discount text relative to the label's size, e.g. 15sp becomes about
         * 20sp.
         */
        const val DISCOUNT_TEXT_SCALE = 1.333f
    }

}
