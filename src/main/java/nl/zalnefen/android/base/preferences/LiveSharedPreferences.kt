package nl.zalnefen.android.base.preferences

import android.content.SharedPreferences

/**
 * Base of a set of preferences whose properties read and write [sharedPreferences] directly.
 */
abstract class LiveSharedPreferences(val sharedPreferences: SharedPreferences)
