package nl.zalnefen.android.sportwallet.util

import androidx.annotation.StringRes

/**
 * Sealed, so a when over password errors can be checked as exhaustive.
 */
sealed class PasswordValidationException(@StringRes override val stringId: Int) :
    ValidationException(stringId)
