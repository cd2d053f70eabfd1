/*
 * View type codes that TransactionsAdapter uses to pick each row's layout.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions

/**
 * View types
 */
object TransactionItemTypes {
    const val DATE = 0
    const val ACTIVITY = 1
    const val PURCHASE = 2
}
