/*
 * Counts app startups in the feedback_module preferences and offers a single in-app store review,
 * whose validator receives the same ReviewPreferences instance that holds the counter.
 */
package nl.zalnefen.android.sportwallet.ui.reviews.events

import android.app.Activity
import android.content.Context
import nl.zalnefen.android.sportwallet.ui.reviews.ReviewPreferences
import nl.zalnefen.android.sportwallet.ui.reviews.inAppStoreReview.HomeViewedInAppReviewValidator
import nl.zalnefen.android.sportwallet.ui.reviews.inAppStoreReview.InAppReview

class StartupEvent(activity: Activity) : ReviewEvent {
    override val reviews: List<InAppReview>
    private val preferences: ReviewPreferences

    init {
        val sharedPreferences = activity.getSharedPreferences(ReviewPreferences.NAME, Context.MODE_PRIVATE)
        preferences = ReviewPreferences(sharedPreferences)
        val homeViewedInAppReviewValidator = HomeViewedInAppReviewValidator(preferences)
        val inAppReviewEvent = InAppReview(activity, homeViewedInAppReviewValidator)
        reviews = listOf(inAppReviewEvent)
    }

    override fun increment() {
        // ReviewHelper.onEvent calls this before any validator runs, so the validators see the
        // count that already includes this startup.
        preferences.sentCount.value += 1
    }
}
