/*
 * Binds an activity row in the transactions list. The item is read as a Transaction, and its
 * integer amount is passed through convertFromMeterstoKilometers into the
 * activity_transaction_amount string shown in the amount TextView.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions.viewholders

import android.view.View
import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Transaction
import nl.zalnefen.android.sportwallet.ui.common.base.MultipleTypeViewHolder
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItem
import nl.zalnefen.android.sportwallet.util.extensions.convertFromMeterstoKilometers

class ActivityItemViewHolder(override val containerView: View) :
    MultipleTypeViewHolder<TransactionItem>(containerView), LayoutContainer {

  override fun bind(item: TransactionItem) {

    // The cast throws ClassCastException if this holder is handed any TransactionItem that is not
    // a Transaction.
    val activityTransactionItem = item as Transaction

    val amount: Int = activityTransactionItem.amount
    // set amount of the activity item transaction to view
    containerView.findViewById<TextView>(R.id.activityTransactionAmount).text =
        containerView.context.getString(R.string.activity_transaction_amount,
             amount.convertFromMeterstoKilometers())
  }
}
