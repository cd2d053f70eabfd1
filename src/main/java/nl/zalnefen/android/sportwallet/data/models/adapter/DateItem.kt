package nl.zalnefen.android.sportwallet.data.models.adapter

import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItem
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItemTypes

/**
 * The date header above the transactions of one day.
 */
data class DateItem(override val dateFormatted: String) : TransactionItem {
    override val viewType: Int = TransactionItemTypes.DATE
}
