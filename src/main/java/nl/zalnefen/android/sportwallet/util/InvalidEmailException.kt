/*
 * Email validation error whose stringId is validation_email_invalid, so EmailValidationException
 * handlers also catch it.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class InvalidEmailException : EmailValidationException(R.string.validation_email_invalid)
