/*
 * An event counts its occurrences and supplies the reviews to try.
 */
package nl.zalnefen.android.sportwallet.ui.reviews.events

import nl.zalnefen.android.sportwallet.ui.reviews.Review

interface ReviewEvent {
    fun increment()
    val reviews: List<Review>
}
