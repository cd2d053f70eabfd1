/*
 * Validation error extending ValidationException directly, under neither the email nor the
 * password base, so only a ValidationException handler catches it; stringId is
 * validation_terms_not_agreed.
 */
package nl.zalnefen.android.sportwallet.util

import nl.zalnefen.android.sportwallet.R

class TermsNotAgreedException : ValidationException(R.string.validation_terms_not_agreed)
