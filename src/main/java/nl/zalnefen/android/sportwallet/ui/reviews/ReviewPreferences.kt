/*
 * Wraps the feedback_module preferences file with a persisted use counter and an enabled flag that
 * defaults to true.
 */
package nl.zalnefen.android.sportwallet.ui.reviews

import android.content.SharedPreferences
import nl.zalnefen.android.base.preferences.LiveSharedPreferences
import nl.zalnefen.android.base.preferences.property.BooleanProperty
import nl.zalnefen.android.base.preferences.property.IntProperty
import nl.zalnefen.android.base.preferences.property.booleanProperty
import nl.zalnefen.android.base.preferences.property.intProperty

class ReviewPreferences(sharedPreferences: SharedPreferences) : LiveSharedPreferences(sharedPreferences) {
    var sentCount: IntProperty = intProperty(KEY_COUNTER)
    var isEnabled: BooleanProperty = booleanProperty(KEY_ENABLED, true)

    companion object {
        // This is the file name callers pass to getSharedPreferences, as StartupEvent does, so
        // every instance reads the same stored values.
        const val NAME = "feedback_module"
        private const val KEY_COUNTER = "useCount"
        private const val KEY_ENABLED = "enabled"
    }
}
