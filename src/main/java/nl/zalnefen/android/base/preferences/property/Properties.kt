/*
 * Exposes single SharedPreferences keys as typed properties. Reading value always asks the store,
 * falling back to the given default, and writing it stores that one key through the androidx edit
 * block, which applies the change rather than committing it; the objects keep no copy of the
 * value.
 */
package nl.zalnefen.android.base.preferences.property

import android.content.SharedPreferences
import androidx.core.content.edit
import nl.zalnefen.android.base.preferences.LiveSharedPreferences

class IntProperty(private val preferences: SharedPreferences, private val key: String, private val default: Int) {
    var value: Int
        get() = preferences.getInt(key, default)
        set(value) = preferences.edit { putInt(key, value) }
}

class BooleanProperty(private val preferences: SharedPreferences, private val key: String, private val default: Boolean) {
    var value: Boolean
        get() = preferences.getBoolean(key, default)
        set(value) = preferences.edit { putBoolean(key, value) }
}

/**
 * With no default given, a missing key reads as 0.
 */
fun LiveSharedPreferences.intProperty(key: String, default: Int = 0) = IntProperty(sharedPreferences, key, default)

fun LiveSharedPreferences.booleanProperty(key: String, default: Boolean) = BooleanProperty(sharedPreferences, key, default)
