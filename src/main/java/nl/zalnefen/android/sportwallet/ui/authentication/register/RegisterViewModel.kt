/*
 * Registers a user through the authentication repo and, once that finishes, logs in with the same
 * credentials, reporting progress through a single stateful live data. register starts a coroutine
 * that posts loading, then either posts the repo error or hands off to login, whose answer is
 * posted to the same live data. validate runs four checks that signal failure by throwing, and
 * returns the thrown exceptions in check order.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.livedata.postTo
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.AuthenticationRepo
import nl.zalnefen.android.sportwallet.util.EmptyEmailException
import nl.zalnefen.android.sportwallet.util.EmptyPasswordException
import nl.zalnefen.android.sportwallet.util.InvalidEmailException
import nl.zalnefen.android.sportwallet.util.NoLowerCaseLetterPasswordException
import nl.zalnefen.android.sportwallet.util.NoNumberPasswordException
import nl.zalnefen.android.sportwallet.util.NoUpperCaseLetterPasswordException
import nl.zalnefen.android.sportwallet.util.PasswordTooShortException
import nl.zalnefen.android.sportwallet.util.PasswordsDoNotMatchException
import nl.zalnefen.android.sportwallet.util.TermsNotAgreedException
import nl.zalnefen.android.sportwallet.util.ValidationException
import nl.zalnefen.android.sportwallet.util.extensions.hasNoLowerCaseLetter
import nl.zalnefen.android.sportwallet.util.extensions.hasNoNumber
import nl.zalnefen.android.sportwallet.util.extensions.hasNoUpperCaseLetter
import nl.zalnefen.android.sportwallet.util.extensions.isNotValidEmail
import nl.zalnefen.android.sportwallet.util.extensions.isTooShort

class RegisterViewModel @Inject constructor(
        private val repo: AuthenticationRepo
) : MvvmViewModel() {

    /**
     * Only this view model posts to it; observers read the read-only register view, which carries
     * Unit on success or a String error.
     */
    private val _register = StatefulLiveData<Unit, String>()
    val register: LiveData<State<Unit, String>> = _register.asLiveData()

    fun register(email: String, password: String) {
        viewModelScope.launch {
            // Loading is posted once, before the repo call, so it stays the state through both the
            // register and the login calls until an answer is posted.
            _register.postLoading()

            val user = repo.register(email, password)
            // Finished does not post success itself; observers only see success or error once
            // login's answer arrives.
            when (user) {
                is Answer.Unit.Finished -> login(email = email, password = password)
                is Answer.Unit.Error -> _register.postError(user.error)
            }
        }
    }

    // Runs every check and collects the validation errors they throw
    fun validate(email: String, password: String, passwordConfirmation: String, termsAccepted: Boolean): List<ValidationException> =
        listOf(
            ::validateEmail,
            ::validatePassword,
            ::validateMatching,
            ::validateTermsAccepted
        ).map {
            // Wrapping each check separately keeps one failure from skipping the rest. For
            // example, email "", password "", confirmation "a" and terms false yield EmptyEmail,
            // EmptyPassword, PasswordsDoNotMatch and TermsNotAgreed.
            runCatching {
                // All checks share one signature so they can be called uniformly through function
                // references, though each reads only some arguments.
                it(email, password, passwordConfirmation, termsAccepted)
            }
        }.filter { it.isFailure }
            .map { it.exceptionOrNull() as ValidationException }

    /**
     * The login answer becomes the final state of the register flow.
     */
    private suspend fun login(email: String, password: String) =
            repo.login(email = email, password = password).postTo(_register)

    private fun validateEmail(email: String, password: String, passwordConfirmation: String, termsAccepted: Boolean) {
        // A whitespace-only email such as "   " is reported as empty, not as invalid.
        if (email.isEmpty() || email.isBlank()) throw EmptyEmailException()
        if (email.isNotValidEmail()) throw InvalidEmailException()
    }

    private fun validatePassword(email: String, password: String, passwordConfirmation: String, termsAccepted: Boolean) {
        // Each rule throws on its own, so a password breaking several rules reports only the first
        // one in this order.
        if (password.isEmpty()) throw EmptyPasswordException()
        if (password.isTooShort()) throw PasswordTooShortException()
        if (password.hasNoLowerCaseLetter()) throw NoLowerCaseLetterPasswordException()
        if (password.hasNoUpperCaseLetter()) throw NoUpperCaseLetterPasswordException()
        if (password.hasNoNumber()) throw NoNumberPasswordException()
    }

    private fun validateMatching(email: String, password: String, passwordConfirmation: String, termsAccepted: Boolean) {
        // Exact, case-sensitive comparison; two empty strings pass here.
        if (password != passwordConfirmation) throw PasswordsDoNotMatchException()
    }

    private fun validateTermsAccepted(email: String, password: String, passwordConfirmation: String, termsAccepted: Boolean) {
        if (!termsAccepted) throw TermsNotAgreedException()
    }
}
