/*
 * Holds the push-notification switch state for the settings screen and runs logout.
 * pushNotificationsEnabled exposes a loading, success or error state, seeded from the stored
 * preference. updatePreferences sends the new value through the repository. Only on success does
 * it store the value locally and, when enabling, submit the Firebase token. logout requests the
 * token asynchronously but clears local prefs and authentication at once, and the server logout
 * runs later when the token arrives.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.google.firebase.iid.FirebaseInstanceId

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.UsersRepo
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager

import timber.log.Timber

class SettingsViewModel @Inject constructor(
    internal val repo: UsersRepo,
    private val prefs: SharedPrefs,
    private val authenticationManager: AuthenticationManager
) : MvvmViewModel() {
    private val _pushNotificationsEnabled = StatefulLiveData<Boolean, String>()
    val pushNotificationsEnabled: LiveData<State<Boolean, String>> = _pushNotificationsEnabled.asLiveData()

    /**
     * This works because _pushNotificationsEnabled is initialized above, and the getter below
     * needs no backing field, so declaring it later does no harm.
     */
    init {
        _pushNotificationsEnabled.postSuccess(pushNotificationSettings)
    }

    val pushNotificationSettings: Boolean
        get() = prefs.hasPushNotificationsEnabled()

    fun updatePreferences(enablePushNotifications: Boolean) {
        viewModelScope.launch {
            // Loading is posted first, so the screen can show progress until the repository call
            // returns.
            _pushNotificationsEnabled.postLoading()
            val result = repo.updatePreferences(enablePushNotifications)

            when (result) {
                is Answer.Unit.Finished -> {
                    _pushNotificationsEnabled.postSuccess(enablePushNotifications)
                    // The preference is written only after the server accepted the change, so a
                    // failed call leaves the stored value untouched.
                    prefs.setPushNotificationSettings(enablePushNotifications)
                    if (enablePushNotifications) {
                        submitPushToken()
                    }
                }
                is Answer.Unit.Error -> {
                    _pushNotificationsEnabled.postError(result.error)
                    // Show the error briefly, then restore the previous switch state
                    delay(500L)
                    // For example, a failed request to enable posts true as the error's aftermath
                    // value false.
                    _pushNotificationsEnabled.postSuccess(!enablePushNotifications)
                }
            }
        }
    }

    private fun submitPushToken() {
        val instanceId = FirebaseInstanceId.getInstance()
        // The listener fires asynchronously. A failed task is silently ignored, and no token is
        // sent.
        instanceId.instanceId.addOnCompleteListener {
            if (it.isSuccessful) {
                viewModelScope.launch {
                    Timber.d("FCMDeviceToken: ${it.result?.token}")
                    // A null token is submitted as an empty string.
                    val pushToken = it.result?.token ?: ""
                    repo.submitPushToken(pushToken)
                }
            }
        }
    }

    fun logout() {
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnCompleteListener {
            if (it.isSuccessful) {
                // Not in viewModelScope: the screen closes right after, which would cancel it.
                GlobalScope.launch(Dispatchers.Main) {
                    Timber.d("FCMDeviceToken: ${it.result?.token}")
                    val pushToken = it.result?.token ?: ""
                    repo.logout(pushToken)
                }
            }
        }

        // This runs before the token callback, so local data and authentication are cleared even
        // when the token fetch fails and repo.logout never runs.
        prefs.removeAll()
        authenticationManager.clearUserAuthentication()
    }
}
