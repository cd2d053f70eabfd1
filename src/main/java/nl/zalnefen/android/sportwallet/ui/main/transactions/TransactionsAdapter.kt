/*
 * Shows a RecyclerView list that mixes date headers with activity and purchase transactions. A
 * list handed to the ListAdapter is diffed with TransactionDiffCallback. Each row's viewType then
 * decides which layout and holder onCreateViewHolder builds, and which holder cast
 * onBindViewHolder makes. An item's viewType must therefore be one of the three
 * TransactionItemTypes values. One shared spannableFactory is set on the date and purchase text
 * views.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions

import android.text.Spannable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Transaction
import nl.zalnefen.android.sportwallet.data.models.adapter.DateItem
import nl.zalnefen.android.sportwallet.ui.common.base.MultipleTypeViewHolder
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItemTypes.ACTIVITY
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItemTypes.DATE
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItemTypes.PURCHASE
import nl.zalnefen.android.sportwallet.ui.main.transactions.viewholders.ActivityItemViewHolder
import nl.zalnefen.android.sportwallet.ui.main.transactions.viewholders.DateItemViewHolder
import nl.zalnefen.android.sportwallet.ui.main.transactions.viewholders.PurchaseItemViewHolder

/**
 * Adapter that manages the list of transactions.
 */
class TransactionsAdapter : ListAdapter<TransactionItem, MultipleTypeViewHolder<TransactionItem>>(
    TransactionDiffCallback()
) {
    // Reuses the given text as the Spannable instead of copying it.
    private val spannableFactory = object : Spannable.Factory() {
        // A non-Spannable input throws ClassCastException, so text these views wrap into a
        // spannable buffer must already be a Spannable; in return, no copy is made on each bind.
        override fun newSpannable(source: CharSequence?): Spannable {
            return source as Spannable
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultipleTypeViewHolder<TransactionItem> {
        val inflater = LayoutInflater.from(parent.context)

        // viewType comes from getItemViewType; for example, a purchase row gives 2 and gets
        // item_transaction_purchase, while any other code throws.
        return when (viewType) {
            DATE -> {
                val view = inflater.inflate(R.layout.item_transaction_date, parent, false)
                DateItemViewHolder(view).apply {
                    this.containerView.findViewById<TextView>(R.id.transactionDateTextView).setSpannableFactory(spannableFactory)
                }
            }

            ACTIVITY -> {
                val view = inflater.inflate(R.layout.item_transaction_activity, parent, false)
                ActivityItemViewHolder(view)
            }

            PURCHASE -> {
                val view = inflater.inflate(R.layout.item_transaction_purchase, parent, false)
                PurchaseItemViewHolder(view).apply {
                    this.containerView.findViewById<TextView>(R.id.purchaseTransactionName).setSpannableFactory(spannableFactory)
                    this.containerView.findViewById<TextView>(R.id.purchaseTransactionCouponCode).setSpannableFactory(spannableFactory)
                }
            }

            else -> throw IllegalStateException("Unknown viewType")
        }
    }

    override fun onBindViewHolder(holder: MultipleTypeViewHolder<TransactionItem>, position: Int) {
        val item = getItem(position)
        // The cast holds because RecyclerView only reuses a holder for a position with the same
        // view type, which is this item's viewType; an unknown code is ignored here, since
        // creating its holder would already have thrown.
        when (item.viewType) {
            DATE -> {
                val itemViewHolder = holder as DateItemViewHolder
                itemViewHolder.bind(item)
            }
            ACTIVITY -> {
                val itemViewHolder = holder as ActivityItemViewHolder
                itemViewHolder.bind(item)
            }
            PURCHASE -> {
                val itemViewHolder = holder as PurchaseItemViewHolder
                itemViewHolder.bind(item)
            }
        }
    }

    // Implementation of DiffUtil.ItemCallback for recycler view.
    class TransactionDiffCallback : DiffUtil.ItemCallback<TransactionItem>() {
        override fun areItemsTheSame(
            oldItem: TransactionItem,
            newItem: TransactionItem
        ): Boolean {
            // Date headers match by formatted date and transactions by id; any mixed pair is never
            // the same item, so a date row replaced by a purchase row is diffed as a removal plus
            // an insertion.
            return when {
                oldItem is DateItem && newItem is DateItem -> {
                    oldItem.dateFormatted == newItem.dateFormatted
                }
                oldItem is Transaction && newItem is Transaction -> {
                    oldItem.id == newItem.id
                }
                else -> false
            }
        }

        override fun areContentsTheSame(
            oldItem: TransactionItem,
            newItem: TransactionItem
        ): Boolean {
            // Relies on the item classes' equals; a false result for a matched item makes the row
            // rebind.
            return oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Feeds the viewType argument of onCreateViewHolder, tying the layout choice to the item's
        // own viewType.
        return getItem(position).viewType
    }
}
