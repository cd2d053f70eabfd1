/*
 * A review pairs a validator deciding visibility with a completion-reporting display.
 */
package nl.zalnefen.android.sportwallet.ui.reviews

interface Review {
    val validator: ReviewValidator
    fun display(onComplete: (Boolean) -> Unit)
}
