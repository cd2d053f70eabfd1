/*
 * Holds the onboarding state: whether Strava is connected, whether onboarding is finished, and the
 * progress of enabling push notifications. Both boolean flags are read from SharedPrefs at
 * construction. Each setter writes prefs before posting the new value, so observers and stored
 * state agree. Enabling push notifications updates the backend preference first. Only on success
 * does it store the setting locally, report success, and then fetch the Firebase token and send it
 * to the backend.
 */
package nl.zalnefen.android.sportwallet.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.iid.FirebaseInstanceId
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.UsersRepo
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs
import timber.log.Timber

class OnboardingViewModel @Inject constructor(
    private val repo: UsersRepo,
    private val prefs: SharedPrefs
) : MvvmViewModel() {

    private val _isStravaConnected = MutableLiveData<Boolean>()
    private val _pushNotificationsEnabled = StatefulLiveData<Unit, String>()
    private val _hasUserCompletedOnboarding = MutableLiveData<Boolean>()

    val isStravaConnected: LiveData<Boolean>
        get() = _isStravaConnected

    val pushNotificationsEnabled: LiveData<State<Unit, String>> = _pushNotificationsEnabled.asLiveData()

    val hasUserCompletedOnboarding: LiveData<Boolean>
        get() = _hasUserCompletedOnboarding

    init {
        // postValue delivers on the main thread later. LiveData keeps the last value, so observers
        // that attach after construction still receive the stored flags.
        _isStravaConnected.postValue(prefs.isStravaConnected())
        _hasUserCompletedOnboarding.postValue(prefs.isOnboardingCompleted())
    }

    /**
     * Set the state of the Strava connection in [SharedPrefs] and publish the state to
     * [_isStravaConnected].
     */
    fun setStravaState(isConnected: Boolean) {
        prefs.setStravaState(isConnected)
        _isStravaConnected.postValue(isConnected)
    }

    /**
     * Set the state of the Onboarding in [SharedPrefs] and publish the state to
     * [_hasUserCompletedOnboarding].
     */
    fun setOnboardingComplete() {
        prefs.setOnboardingCompleted()
        _hasUserCompletedOnboarding.postValue(true)
    }

    /**
     * Enable push notifications in backend and update state in [SharedPrefs] subsequently.
     */
    fun enablePushNotifications() {
        viewModelScope.launch {
            _pushNotificationsEnabled.postLoading()
            // While this request runs, observers see the loading state. Exactly one success or
            // error is then posted for the matched result.
            when (val result = repo.updatePreferences(true)) {
                is Answer.Unit.Finished -> {
                    prefs.setPushNotificationSettings(true)
                    _pushNotificationsEnabled.postSuccess(Unit)
                    // Runs only after the backend accepted the preference. Its outcome is never
                    // posted to pushNotificationsEnabled, so success is already reported even if
                    // the token never reaches the backend.
                    submitPushToken()
                }
                is Answer.Unit.Error -> _pushNotificationsEnabled.postError(result.error)
            }
        }
    }

    /** Retrieve the Firebase token and try to add this token to backend */
    private fun submitPushToken() {
        val instanceId = FirebaseInstanceId.getInstance()
        // The listener runs once the token task completes. A failed task is dropped without retry
        // or any state change, and a null token is sent as an empty string.
        instanceId.instanceId.addOnCompleteListener {
            if (it.isSuccessful) {
                viewModelScope.launch {
                    Timber.d("FCMDeviceToken: ${it.result?.token}")
                    repo.submitPushToken(it.result?.token ?: "")
                }
            }
        }
    }
}
