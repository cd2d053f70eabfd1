/*
 * Persists local flags and the last balance in injected SharedPreferences under four fixed keys.
 * Each getter falls back to false or 0 when nothing is stored.
 */
package nl.zalnefen.android.sportwallet.data.local

import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Inject

private const val KEY_BALANCE = "balance"
private const val KEY_STRAVA = "strava"
private const val KEY_PUSH_NOTIFICATIONS = "push"
private const val KEY_ON_BOARDING = "onboarding"

class SharedPrefs @Inject constructor(private val sharedPrefs: SharedPreferences) {
    fun isStravaConnected(): Boolean = sharedPrefs.getBoolean(KEY_STRAVA, false)
    fun setStravaState(isConnected: Boolean) = sharedPrefs.edit { putBoolean(KEY_STRAVA, isConnected) }

    fun setBalance(balance: Int) = sharedPrefs.edit { putInt(KEY_BALANCE, balance) }
    /**
     * Returns 0 until setBalance has been called, or after removeAll.
     */
    fun getBalance(): Int = sharedPrefs.getInt(KEY_BALANCE, 0)

    fun hasPushNotificationsEnabled(): Boolean = sharedPrefs.getBoolean(KEY_PUSH_NOTIFICATIONS, false)
    fun setPushNotificationSettings(enabled: Boolean) = sharedPrefs.edit { putBoolean(KEY_PUSH_NOTIFICATIONS, enabled) }

    fun isOnboardingCompleted(): Boolean = sharedPrefs.getBoolean(KEY_ON_BOARDING, false)
    /**
     * Only ever writes true, so removeAll is the only way back to not completed.
     */
    fun setOnboardingCompleted() = sharedPrefs.edit { putBoolean(KEY_ON_BOARDING, true) }

    /**
     * Clears the four keys in a single edit, which core-ktx applies asynchronously by default, and
     * leaves any other keys in the same preferences untouched.
     */
    fun removeAll() = sharedPrefs.edit {
        remove(KEY_ON_BOARDING)
        remove(KEY_STRAVA)
        remove(KEY_PUSH_NOTIFICATIONS)
        remove(KEY_BALANCE)
    }
}
