/*
 * Decides at construction where the splash should lead and publishes that as LiveData. A logged-in
 * user gets AUTHENTICATED or ONBOARDING, depending on whether onboarding is completed. Anyone else
 * gets UNAUTHENTICATED. The state is set once in init and never changes afterwards.
 */
package nl.zalnefen.android.sportwallet.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager

class SplashViewModel @Inject constructor(
    authenticationManager: AuthenticationManager,
    prefs: SharedPrefs
) : MvvmViewModel() {

    enum class AuthenticationState {
        UNAUTHENTICATED,
        ONBOARDING,
        AUTHENTICATED
    }

    private val _authenticationState = MutableLiveData<AuthenticationState>()
    val authenticationState: LiveData<AuthenticationState> = _authenticationState

    init {
        // A null userAuthentication counts as logged out, because the safe call gives null, which
        // is not equal to true.
        if (authenticationManager.userAuthentication?.isLoggedIn() == true) {
            val onboardingCompleted = prefs.isOnboardingCompleted()
            if (onboardingCompleted) {
                _authenticationState.postValue(AuthenticationState.AUTHENTICATED)
            } else if (!onboardingCompleted) {
                _authenticationState.postValue(AuthenticationState.ONBOARDING)
            }
        } else {
            _authenticationState.postValue(AuthenticationState.UNAUTHENTICATED)
        }
    }
}
