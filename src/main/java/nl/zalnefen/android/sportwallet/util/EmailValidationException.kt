package nl.zalnefen.android.sportwallet.util

import androidx.annotation.StringRes

/**
 * Sealed, so a when over email errors can be checked as exhaustive.
 */
sealed class EmailValidationException(@StringRes override val stringId: Int) :
    ValidationException(stringId)
