/*
 * Password validation error whose stringId is validation_password_too_short, shown through the
 * shared stringId.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class PasswordTooShortException : PasswordValidationException(R.string.validation_password_too_short)
