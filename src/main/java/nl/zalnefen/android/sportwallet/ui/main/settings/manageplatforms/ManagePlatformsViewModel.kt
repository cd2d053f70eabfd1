/*
 * Runs the Strava disconnect through UsersRepo and reports its progress as StatefulLiveData. A
 * loading state is posted first, then the repository's outcome is posted through postTo. The
 * fragment observes stravaDisconnected and reacts to each state.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings.manageplatforms

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.livedata.postTo
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.UsersRepo

class ManagePlatformsViewModel @Inject constructor(
    private val repo: UsersRepo
) : MvvmViewModel() {
    private val _stravaDisconnected = StatefulLiveData<Unit, String>()
    val stravaDisconnected: StatefulLiveData<Unit, String> = _stravaDisconnected

    /**
     * Disconnects the user from strava and posts the result to [stravaDisconnected].
     */
    fun disconnectFromStrava() {
        // viewModelScope cancels this coroutine when the ViewModel is cleared, so a pending result
        // is then never posted.
        viewModelScope.launch {
            _stravaDisconnected.postLoading()
            repo.disconnectStrava().postTo(_stravaDisconnected)
        }
    }
}
