package nl.zalnefen.android.sportwallet.util.extensions

/**
 * Converts URL to valid url by prefixing 'https://' if no protocol is specified.
 */
fun String.toUrl(): String {
    return if (startsWith("https://") || startsWith("http://")) {
        this
    } else {
        "https://$this"
    }
}

/**
 * Converts normal URL to a shortened URL, stripped of protocol, www and all things after the first trailing slash.
 */
fun String.toShortUrl(): String {
    return this
        .substringAfter("://")
        .substringAfter("www.")
        .substringBefore('/')
}

/**
 * Converts string currency to right character.
 */
fun String.toDiscountCurrency(): String {
    // Exact, case-sensitive match. Any other value, such as "euro", throws.
    return when (this) {
        "EURO" -> "€"
        "PERCENT" -> "%"
        else -> throw IllegalArgumentException("Invalid Currency. Should be either 'EURO' or 'PERCENT'")
    }
}
