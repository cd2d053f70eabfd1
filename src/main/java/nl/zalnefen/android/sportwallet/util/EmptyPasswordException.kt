/*
 * Password validation error whose stringId is the validation_password_empty resource, caught as
 * PasswordValidationException.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class EmptyPasswordException : PasswordValidationException(R.string.validation_password_empty)
