package nl.zalnefen.android.sportwallet.util.extensions

import androidx.core.util.PatternsCompat

/**
 * Minimum required length for a password.
 */
private const val MINIMUM_LENGTH = 8

/**
 * Regular expression for digit character class.
 */
private const val NUMBER = ".*[0-9].*"

/**
 * Regular expression for upper case character class.
 */
private const val UPPER_CASE = ".*[A-Z].*"

/**
 * Regular expression for lower case character class.
 */
private const val LOWER_CASE = ".*[a-z].*"

/**
 * Checks if the String is not a valid e-mail address.
 *
 * @return True if it is not a valid email, otherwise false
 */
fun String.isNotValidEmail(): Boolean {
    return !PatternsCompat.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Checks if the String is shorter than 8 characters.
 *
 * @return True if it is shorter than 8 characters, otherwise false
 */
fun String.isTooShort(): Boolean {
    // Length counts UTF-16 chars, so an emoji counts as two.
    return this.length < MINIMUM_LENGTH
}

/**
 * Checks if the String does not have a digit character.
 *
 * @return True if it does not have a digit character, otherwise false
 */
fun String.hasNoNumber(): Boolean {
    // matches() must cover the whole string, hence the .* around each class. Only ASCII counts, so
    // é or non-Latin digits do not.
    return !this.matches(Regex(NUMBER))
}

/**
 * Checks if the String does not have a lower case character.
 *
 * @return True if it does not have a lower case character, otherwise false
 */
fun String.hasNoLowerCaseLetter(): Boolean {
    return !this.matches(Regex(LOWER_CASE))
}

/**
 * Checks if the String does not have an upper case character.
 *
 * @return True if it does not have an upper case character, otherwise false
 */
fun String.hasNoUpperCaseLetter(): Boolean {
    return !this.matches(Regex(UPPER_CASE))
}
