/*
 * Backs the login screen: login runs the repository call in viewModelScope and reports loading,
 * then the outcome, through the login LiveData, while validate checks input before any call. The
 * onboarding flag is read from prefs once, at construction, and is never refreshed.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.livedata.postTo
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.AuthenticationRepo
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs
import nl.zalnefen.android.sportwallet.util.EmptyEmailException
import nl.zalnefen.android.sportwallet.util.EmptyPasswordException
import nl.zalnefen.android.sportwallet.util.ValidationException
import javax.inject.Inject

class LoginViewModel @Inject constructor(
    private val repo: AuthenticationRepo,
    prefs: SharedPrefs
) : MvvmViewModel() {

    private val _login = StatefulLiveData<Unit, String>()
    val login: LiveData<State<Unit, String>> = _login.asLiveData()

    private val _hasUserCompletedOnboarding = MutableLiveData<Boolean>()
    val hasUserCompletedOnboarding: LiveData<Boolean> = _hasUserCompletedOnboarding

    init {
        // postValue hands the value to the main thread asynchronously, so observers receive it
        // after construction.
        _hasUserCompletedOnboarding.postValue(prefs.isOnboardingCompleted())
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            // Loading is posted before the repository call so observers show progress first;
            // postTo then feeds the result into _login.
            _login.postLoading()

            repo.login(email, password).postTo(_login)
        }
    }

    /**
     * Validates the given email and password and returns a list of failed validations.
     *
     * @param [email] The given email value.
     * @param [password] The given password value.
     * @return The list of failed validations.
     */
    @Suppress("UNCHECKED_CAST")
    fun validate(email: String, password: String): List<ValidationException> {
        // Both validators take (email, password) so they fit one list, though each reads only one
        // argument.
        val validations = listOf<(String, String) -> Unit>(
            ::validateEmail,
            ::validatePassword
        )

        // Thrown exceptions are kept in validator order: blank email plus empty password gives
        // [EmptyEmailException, EmptyPasswordException], valid input an empty list.
        return validations
            .map { runCatching { it.invoke(email, password) } }
            .filter { it.isFailure }
            .map { try { it.getOrThrow() } catch (e: Exception) { e } } as List<ValidationException>
    }

    private fun validateEmail(email: String, password: String) {
        // Whitespace-only input such as "  " also fails.
        if (email.isEmpty() || email.isBlank()) throw EmptyEmailException()
    }

    private fun validatePassword(email: String, password: String) {
        if (password.isEmpty()) throw EmptyPasswordException()
    }
}
