/*
 * Email validation error whose stringId is the validation_email_empty resource, caught as
 * EmailValidationException.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class EmptyEmailException : EmailValidationException(R.string.validation_email_empty)
