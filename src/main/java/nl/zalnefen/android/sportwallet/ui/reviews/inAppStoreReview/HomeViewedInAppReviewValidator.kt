package nl.zalnefen.android.sportwallet.ui.reviews.inAppStoreReview

import nl.zalnefen.android.sportwallet.ui.reviews.ReviewPreferences
import nl.zalnefen.android.sportwallet.ui.reviews.ReviewValidator

/**
 * Validator class that checks if the store review dialog should be visible or not
 */
class HomeViewedInAppReviewValidator(
    private val preferences: ReviewPreferences
) : ReviewValidator {
    companion object {
        private const val INTERVAL = 15
    }

    /**
     * True only when sentCount is a multiple of 15, e.g. 0, 15 or 30; 14 or 16 gives false.
     */
    override fun shouldDisplay() = preferences.sentCount.value % INTERVAL == 0
}
