package nl.zalnefen.android.sportwallet.util

import androidx.annotation.StringRes

/**
 * Exception carrying the string resource id of a validation error message.
 */
open class ValidationException(@StringRes open val stringId: Int) : Exception()
