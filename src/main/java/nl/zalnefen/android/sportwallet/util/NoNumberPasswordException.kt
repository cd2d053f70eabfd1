/*
 * Password validation error whose stringId is validation_password_no_number, shown through the
 * shared stringId.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class NoNumberPasswordException : PasswordValidationException(R.string.validation_password_no_number)
