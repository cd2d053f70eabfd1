package nl.zalnefen.android.sportwallet.ui.reviews

import nl.zalnefen.android.sportwallet.ui.reviews.events.ReviewEvent

/**
 * Rating and feedback helper class that displays the review dialogs of an event
 */
class ReviewHelper {

    /**
     * On an [ReviewEvent] we will first let the [ReviewEvent] save its metadata in
     * order to display or not display the feedback dialog in the next step.
     * Then we'll display the next available feedback dialog.
     */
    fun onEvent(event: ReviewEvent, onComplete: (Boolean) -> Unit) {
        // The count is raised before validation, so validators see a total that includes this
        // event.
        event.increment()

        handleReviews(event.reviews, onComplete)
    }

    /**
     * This method will display the next available dialog based on its own criteria, ends when a dialog shows.
     * When no dialog shows, [onComplete] is invoked with false.
     */
    private fun handleReviews(reviews: List<Review>, onComplete: (Boolean) -> Unit) {
        // Validators run lazily in list order, and only the first review that passes is displayed.
        // An empty list, or no validator passing, gives onComplete(false).
        reviews.asSequence()
                .filter { it.validator.shouldDisplay() }
                .firstOrNull()
                ?.display(onComplete)
                ?: onComplete.invoke(false)
    }
}
