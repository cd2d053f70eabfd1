package nl.zalnefen.android.sportwallet.util

import java.util.Locale

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * ISO 639 language code for Dutch, for building a Locale.
 */
const val DUTCH_LOCALE_LANGUAGE = "nl"

object DateUtils {

    /**
     * Gets the date corresponding to the UNIX timestamp in dutch locale.
     *
     * @param timestamp corresponds to a date.
     * @param displayDay controls whether the day of the week will be shown or not.
     * @return The date corresponding to the UNIX timestamp in a given format.
     */
    fun getDate(timestamp: Long, displayDay: Boolean = true): String {
        // The timestamp is in seconds since the epoch, not milliseconds.
        val instant = Instant.ofEpochSecond(timestamp)
        var formatter = DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy")
        if(!displayDay){
            formatter = DateTimeFormatter.ofPattern("dd MMMM yyyy")
        }
        // Uses the device time zone. Dutch day names are lowercase, so capitalize turns "maandag"
        // into "Maandag".
        val dateString = formatter.withZone(ZoneId.systemDefault())
            .withLocale(Locale(DUTCH_LOCALE_LANGUAGE)).format(instant)

        return dateString.capitalize()
    }
}
