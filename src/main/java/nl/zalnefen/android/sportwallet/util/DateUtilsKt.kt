package nl.zalnefen.android.sportwallet.util

/**
 * ISO 639 language code for Dutch, for building a Locale.
 */
const val DUTCH_LOCALE_LANGUAGE = "nl"
