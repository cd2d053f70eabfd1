/*
 * Drives the login screen: it reads the email and password fields, checks them through the view
 * model, and asks the view model to log in only when that check returns no exceptions. subscribe
 * observes the view model's login state. It toggles whether the login button can be clicked and
 * shows remote errors, and on success it navigates onward and finishes the hosting activity. Error
 * display is shared state: the error text and the two field highlights are cleared on resume and
 * before each attempt, set by the local or remote error paths, and each field's highlight is
 * cleared again when its text changes.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.login

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_login.view.*
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.authentication.LOCAL_VALIDATION_ERROR
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.util.EmailValidationException
import nl.zalnefen.android.sportwallet.util.PasswordValidationException
import nl.zalnefen.android.sportwallet.util.ValidationException
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.highlight
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.removeHighlight
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_login)
open class LoginFragment : MvvmFragment() {

    /**
     * The view model is scoped to this fragment's own viewModelStore, so it lives as long as the
     * fragment does.
     */
    private val viewModel: LoginViewModel by createViewModelLazy(LoginViewModel::class, { viewModelStore }) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Takes the instance from the component exposed by the application, which must
                // implement ComponentProvider, instead of calling a constructor.
                return ((activity!!.application as ComponentProvider)
                    .component.knownViewModels.loginViewModel.get() as T)
            }
        }
    }

    final override fun subscribe() {
        observe(viewModel.login) {
            when (it) {
                is State.Success -> {
                    // Only a value of exactly true leads to the main activity; false or a
                    // not-yet-set null goes to onboarding.
                    if (viewModel.hasUserCompletedOnboarding.value == true) {
                        findNavController().navigate(LoginFragment_Directions.actionLoginFragmentToMainActivity())
                    } else {
                        findNavController().navigate(LoginFragment_Directions.actionLoginFragmentToOnboardingActivity())
                    }
                    // Success, like Error, re-enables the button that Loading disabled, so the
                    // button can be clicked again whichever way the attempt ends.
                    view!!.loginButton.isClickable = true
                    activity?.finish()
                }
                is State.Error -> {
                    // Only the first error is used; first() throws on an empty list, so an Error
                    // state must carry at least one error.
                    val errorMessage = requireContext().parseErrorMessage(it.errors.first())
                    // Errors whose parsed message equals LOCAL_VALIDATION_ERROR are skipped here;
                    // any other error goes to showRemoteError as the raw first error, not the
                    // parsed text.
                    if(errorMessage != LOCAL_VALIDATION_ERROR) {
                        showRemoteError(it.errors.first())
                    }
                    view!!.loginButton.isClickable = true
                }
                is State.Loading -> {
                    // Blocks repeat taps while a request is running, on top of the time check in
                    // initClickListeners.
                    view!!.loginButton.isClickable = false
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    final override fun initToolbar() {
        activity?.makeFullscreenImmersive()

        view!!.authToolbar.setTitle(R.string.login_title)
        view!!.authToolbar.setNavigationIcon(R.drawable.ic_back_white)
        view!!.authToolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * Editing a field removes only that field's highlight; the error text stays visible until the
     * next attempt or resume.
     */
    final override fun initTextChangeListeners() {
        view!!.loginEmailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                removeEmailHighlight()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        view!!.loginPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                removePasswordHighlight()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    final override fun initClickListeners() {
        // Clicks within 667 ms of the last handled click are ignored
        view!!.loginButton.setOnClickListener(object : View.OnClickListener {
            // Each listener keeps its own timestamp. Starting at 0 lets the first click through
            // once more than 667 ms have passed since boot.
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) {
                    return
                }
                onLoginClicked()
                // The time is taken after the handler runs, so the 667 ms window counts from the
                // end of the last handled click.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
        view!!.forgotPasswordText.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) {
                    return
                }
                onForgotPasswordClicked()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    /**
     * Clears any error left from an earlier attempt, for example after coming back from the
     * forgot-password screen.
     */
    override fun onResume() {
        super.onResume()
        hideErrors()
    }

    internal fun onLoginClicked() {
        val email = view!!.loginEmailEditText.text.toString()
        val password = view!!.loginPasswordEditText.text.toString()

        // Stale errors are cleared first, so only the outcome of this attempt is shown.
        hideErrors()

        val validationExceptions = viewModel.validate(email, password)
        if (validationExceptions.isNotEmpty()) {
            showLocalValidationError(validationExceptions)
        } else {
            viewModel.login(email, password)
        }
    }

    internal fun onForgotPasswordClicked() {
        findNavController().navigate(
            LoginFragment_Directions.actionLoginFragmentToForgotPasswordFragment()
        )
    }

    /**
     * For a list of [email, password] exceptions, the text is the two resource strings joined by
     * one space, in list order.
     */
    private fun showLocalValidationError(validationExceptions: List<ValidationException>) {
        val errorMessage = validationExceptions.joinToString(" ") {
            requireContext().getString(it.stringId)
        }
        // The list is walked in reverse, so for [email, password] the password field is
        // highlighted before the email field; any other ValidationException type adds text but no
        // highlight.
        validationExceptions.asReversed().forEach {
            when (it) {
                is PasswordValidationException -> highlightPassword()
                is EmailValidationException -> highlightEmail()
            }
        }

        view!!.loginErrorText.visible(errorMessage)
    }

    private fun showRemoteError(message: String) {
        view!!.loginErrorText.apply {
            // Any server message containing the case-sensitive text "Invalid" is treated as bad
            // credentials and marks both fields; every other message gets the generic API error
            // text and no highlight.
            if (message.contains("Invalid")) {
                text = getString(R.string.invalid_login)
                highlightPassword()
                highlightEmail()
            } else {
                text = getString(R.string.api_error_generic)
            }

            visible()
        }
    }

    private fun highlightEmail() {
        highlight(requireContext(), view!!.loginEmailTextInputLayout)
    }

    private fun highlightPassword() {
        highlight(requireContext(), view!!.loginPasswordTextInputLayout)
    }

    /**
     * Resets all three error indicators at once: the error text and the email and password
     * highlights.
     */
    private fun hideErrors() {
        view!!.loginErrorText.apply {
            gone()
        }
        removeEmailHighlight()
        removePasswordHighlight()
    }

    private fun removeEmailHighlight() {
        removeHighlight(requireContext(), view!!.loginEmailTextInputLayout)
    }

    private fun removePasswordHighlight() {
        removeHighlight(requireContext(), view!!.loginPasswordTextInputLayout)
    }
}
