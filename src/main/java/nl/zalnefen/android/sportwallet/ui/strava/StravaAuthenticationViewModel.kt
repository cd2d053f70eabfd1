/*
 * Loads the stored authorization header once, when the view model is created, and exposes it as a
 * stateful live value that the Strava sign-in screen observes.
 */
package nl.zalnefen.android.sportwallet.ui.strava

import javax.inject.Inject
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager

class StravaAuthenticationViewModel @Inject constructor(
    private val authenticationManager: AuthenticationManager
) : MvvmViewModel() {

    private val _authorizationToken = StatefulLiveData<String, String>()
    val authorizationToken = _authorizationToken.asLiveData()

    init {
        getAuthorization()
    }

    /**
     * When there is no stored authorization, an error is posted and the web view never loads.
     */
    internal fun getAuthorization() {
        // A missing user authentication and a missing authorization both fall through to the error
        // branch.
        authenticationManager.userAuthentication?.authorization?.let {
            _authorizationToken.postSuccess(it)
        } ?: _authorizationToken.postError("error in getting token")
    }
}
