/*
 * Password validation error whose stringId is validation_passwords_do_not_match, caught as
 * PasswordValidationException.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class PasswordsDoNotMatchException : PasswordValidationException(R.string.validation_passwords_do_not_match)
