/*
 * Tracks the state of a password reset request and checks a new password locally before it is
 * sent. validate tests the rules in a fixed order and stops at the first one broken: it posts an
 * error state and then throws a matching exception. resetPassword posts a loading state and then
 * hands the repo's result to the same live data. Because both methods write to one stream,
 * observers see local validation failures and server results in the same place.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.resetpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.livedata.postTo
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.AuthenticationRepo
import nl.zalnefen.android.sportwallet.ui.authentication.LOCAL_VALIDATION_ERROR
import nl.zalnefen.android.sportwallet.util.EmptyPasswordException
import nl.zalnefen.android.sportwallet.util.NoLowerCaseLetterPasswordException
import nl.zalnefen.android.sportwallet.util.NoNumberPasswordException
import nl.zalnefen.android.sportwallet.util.NoUpperCaseLetterPasswordException
import nl.zalnefen.android.sportwallet.util.PasswordTooShortException
import nl.zalnefen.android.sportwallet.util.PasswordsDoNotMatchException
import nl.zalnefen.android.sportwallet.util.extensions.hasNoLowerCaseLetter
import nl.zalnefen.android.sportwallet.util.extensions.hasNoNumber
import nl.zalnefen.android.sportwallet.util.extensions.hasNoUpperCaseLetter
import nl.zalnefen.android.sportwallet.util.extensions.isTooShort

class ResetPasswordViewModel @Inject constructor(
    private val repo: AuthenticationRepo
) : MvvmViewModel() {

    /**
     * Writable state is kept private, and only the read-only view below is exposed to observers.
     */
    private val _resetPassword = StatefulLiveData<Unit, String>()
    val resetPassword: LiveData<State<Unit, String>> = _resetPassword.asLiveData()

    /**
     * The repo takes the token first, so the arguments are passed in the reverse of this method's
     * order.
     */
    fun resetPassword(newPassword: String, token: String) {
        viewModelScope.launch {
            // Loading is posted before the suspending repo call, so observers can show progress
            // while it runs.
            _resetPassword.postLoading()
            repo.resetPassword(token, newPassword).postTo(_resetPassword)
        }
    }

    /**
     * Returns normally when every check passes. Each failing branch posts LOCAL_VALIDATION_ERROR
     * before throwing, so observers see the error even if the caller catches the exception.
     */
    fun validate(newPassword: String, newPasswordConfirm: String) {
        when {
            // Checks run top to bottom, so an empty password fails here whatever the confirmation
            // holds, and the later rules never run.
            newPassword.isEmpty() -> {
                _resetPassword.postError(LOCAL_VALIDATION_ERROR)
                throw EmptyPasswordException()
            }
            newPassword.isTooShort() -> {
                _resetPassword.postError(LOCAL_VALIDATION_ERROR)
                throw PasswordTooShortException()
            }
            newPassword.hasNoNumber() -> {
                _resetPassword.postError(LOCAL_VALIDATION_ERROR)
                throw NoNumberPasswordException()
            }
            newPassword.hasNoLowerCaseLetter() -> {
                _resetPassword.postError(LOCAL_VALIDATION_ERROR)
                throw NoLowerCaseLetterPasswordException()
            }
            newPassword.hasNoUpperCaseLetter() -> {
                _resetPassword.postError(LOCAL_VALIDATION_ERROR)
                throw NoUpperCaseLetterPasswordException()
            }
            // The match check comes last, so a mismatched confirmation is reported only once the
            // password itself passes every rule.
            newPassword != newPasswordConfirm -> {
                _resetPassword.postError(LOCAL_VALIDATION_ERROR)
                throw PasswordsDoNotMatchException()
            }
        }
    }
}
