package nl.zalnefen.android.sportwallet.util

import androidx.annotation.StringRes

/**
 * Base of the password errors (not sealed: Kotlin 1.3 wants sealed subclasses in the same file).
 */
abstract class PasswordValidationException(@StringRes override val stringId: Int) :
    ValidationException(stringId)
