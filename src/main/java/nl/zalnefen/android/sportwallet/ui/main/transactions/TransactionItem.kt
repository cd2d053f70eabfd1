package nl.zalnefen.android.sportwallet.ui.main.transactions

/**
 * Interface for displaying a [Transaction].
 */
interface TransactionItem {
    /**
     * Must be one of TransactionItemTypes; the adapter throws on any other value.
     */
    val viewType: Int
    val dateFormatted: String
}
