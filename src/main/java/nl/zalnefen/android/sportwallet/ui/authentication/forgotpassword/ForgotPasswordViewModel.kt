/*
 * Holds the state of a password-reset request for the forgot-password screen. validate throws for
 * a blank or malformed address. forgotPassword posts Loading, suspends on the repository call in
 * viewModelScope, and then posts the answer to the same live data the fragment observes.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.forgotpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.livedata.postTo
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.AuthenticationRepo
import nl.zalnefen.android.sportwallet.util.EmptyEmailException
import nl.zalnefen.android.sportwallet.util.InvalidEmailException
import nl.zalnefen.android.sportwallet.util.extensions.isNotValidEmail

class ForgotPasswordViewModel @Inject constructor(
    private val repo: AuthenticationRepo
) : MvvmViewModel() {

    private val _forgotPassword = StatefulLiveData<Unit, String>()
    val forgotPassword: LiveData<State<Unit, String>> = _forgotPassword.asLiveData()

    fun forgotPassword(email: String) {
        viewModelScope.launch {
            _forgotPassword.postLoading()
            val answer = repo.forgotPassword(email)
            // postTo delivers the repository answer to the stateful live data, ending the Loading
            // state posted above.
            answer.postTo(_forgotPassword)
        }
    }

    fun validate(email: String) {
        // A whitespace-only address counts as empty, so it gets the empty-email error rather than
        // the invalid-email one.
        if (email.isEmpty() || email.isBlank()) throw EmptyEmailException()
        if (email.isNotValidEmail()) throw InvalidEmailException()
    }
}
