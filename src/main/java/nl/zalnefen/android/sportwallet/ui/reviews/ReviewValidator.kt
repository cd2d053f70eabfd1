package nl.zalnefen.android.sportwallet.ui.reviews

/**
 * Module for rating and feedback
 * Will launch the in app store review if certain conditions are met.
 * Helper and validator classes are used to handle these events and conditions.
 */
interface ReviewValidator {
    /**
     * The first review whose validator returns true wins.
     */
    fun shouldDisplay(): Boolean
}
