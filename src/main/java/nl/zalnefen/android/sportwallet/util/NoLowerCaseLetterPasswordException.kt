/*
 * Password validation error whose stringId is validation_password_no_lower, shown through the
 * shared stringId.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class NoLowerCaseLetterPasswordException : PasswordValidationException(R.string.validation_password_no_lower)
