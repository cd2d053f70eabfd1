package nl.zalnefen.android.sportwallet.util.extensions

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import nl.zalnefen.android.sportwallet.util.DUTCH_LOCALE_LANGUAGE

/**
 * Converts meters to kilometers in the dutch format with at most two decimals, rounded down.
 * @return distance in kilometers converted with the given format.
 */
fun Int.convertFromMeterstoKilometers(): String {
    val km = this.toKilometers()
    // Dot grouping, decimal comma, at most two decimals, truncated. For example, 1234567 m is
    // 1234.567 km and becomes "1.234,56".
    val numberFormat = DecimalFormat("#,###.##")
    numberFormat.decimalFormatSymbols = DecimalFormatSymbols(Locale(DUTCH_LOCALE_LANGUAGE, "NL"))
    numberFormat.roundingMode = RoundingMode.DOWN

    return numberFormat.format(km)
}

/**
 * Converts meters to kilometers in the dutch format, cut off after one decimal.
 * @return Number converted with the given format
 */
fun Int.ceilOneDigit(): String {
    val toConvert = this.convertFromMeterstoKilometers()
    // The grouping dots come before the comma. Keeps one decimal, so "1.234,56" becomes "1.234,5";
    // whole numbers pass unchanged.
    val commaIndex = toConvert.indexOf(",")
    return if (commaIndex < 0) toConvert else toConvert.substring(0, commaIndex + 2)
}


/**
 * Converts a float to the Dutch display format in euros.
 * @return num converted with the given format.
 */
fun Float.toDisplayFormat(): String {
    // Always formats two decimals, then drops ",00". So 1234.5f gives "1.234,50", 0.5f "0,50" and
    // 12f gives "12".
    val numberFormat = DecimalFormat("#,##0.00")
    numberFormat.decimalFormatSymbols = DecimalFormatSymbols(Locale(DUTCH_LOCALE_LANGUAGE, "NL"))
    return numberFormat.format(this).removeSuffix(",00")
}

/**
 * Converts meters to kilometers
 * @return distance converted to kilometers
 */
fun Int.toKilometers(): Double {
    return this * 1.0 / 1000
}
