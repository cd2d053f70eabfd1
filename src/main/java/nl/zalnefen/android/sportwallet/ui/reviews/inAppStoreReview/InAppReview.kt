/*
 * Shows the Google Play in-app review dialog in two asynchronous steps. display first requests a
 * ReviewInfo from the review manager, and only if that request succeeds does it launch the review
 * flow with it. The caller's callback gets false when the request fails, and true once the launch
 * task completes. The validator is exposed for callers.
 */
package nl.zalnefen.android.sportwallet.ui.reviews.inAppStoreReview

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import nl.zalnefen.android.sportwallet.ui.reviews.Review
import nl.zalnefen.android.sportwallet.ui.reviews.ReviewValidator

/**
 * Class that opens the store review dialog in the application
 */
class InAppReview(
    private val activity: Activity,
    override val validator: ReviewValidator
) : Review {
    private val reviewManager: ReviewManager = ReviewManagerFactory.create(activity)

    override fun display(onComplete: ((Boolean) -> Unit)) {
        requestReviewFlow(onComplete)
    }

    private fun requestReviewFlow(callback: (Boolean) -> Unit) {
        reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) launchReviewFlow(task.result, callback)
            else callback(false)
        }
    }

    private fun launchReviewFlow(reviewInfo: ReviewInfo, callback: (Boolean) -> Unit) {
        // The launch listener does not check the task result, so true is reported whenever the
        // launch task completes.
        reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
            callback(true)
        }
    }
}
