/*
 * Screen that lets a user ask for a password-reset link by email. A debounced click on the send
 * button clears earlier errors and has the view model validate the typed address. If validation
 * passes, the view model starts the request; a validation failure is shown at once from its string
 * resource. The fragment observes the view model's request state. Loading disables the button,
 * success shows a dialog that navigates back, and an error highlights the email field and shows a
 * message. Typing in the field only removes the highlight.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.forgotpassword

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_forgot_password.*
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.util.EmailValidationException
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.highlight
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.removeHighlight
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_forgot_password)
open class ForgotPasswordFragment :
    MvvmFragment() {

    /**
     * The view model comes from the application's dependency component rather than being
     * constructed here. The application is cast to ComponentProvider, so any other application
     * type throws here.
     */
    val viewModel: ForgotPasswordViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ((activity!!.application as ComponentProvider).component.knownViewModels.forgotPasswordViewModel.get() as T)
            }
        }
    }

    override fun subscribe() {
        // The button stays unclickable from Loading until a Success or Error state arrives, which
        // blocks duplicate requests while one is running.
        observe(viewModel.forgotPassword) { state ->
            when (state) {
                is State.Loading -> sendLinkButton.isClickable = false
                is State.Success -> {
                    displaySuccessDialog()
                    sendLinkButton.isClickable = true
                }
                is State.Error -> {
                    // Only the first error in the list is considered, both for parsing and for the
                    // unknown-email match.
                    val errorMessage = requireContext().parseErrorMessage(state.errors.first())
                    // The server's raw unknown-email message is matched by substring and replaced
                    // with a localized string; any other error is shown as parsed.
                    if (state.errors.first().contains(EXPECTED_UNKNOWN_EMAIL_ERROR)) {
                        showError(requireContext().getString(R.string.forgot_passwords_error_unknown))
                    } else {
                        showError(errorMessage)
                    }
                    sendLinkButton.isClickable = true
                }
            }
        }
    }

    override fun initToolbar() {
        forgotPasswordToolbar.setNavigationOnClickListener { findNavController().navigateUp() }
    }

    override fun initTextChangeListeners() {
        forgotPasswordEmailInputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit clears the field's highlight, but the error text stays visible until
                // the next send hides it.
                removeEmailHighlight()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun updateToolbarColor() {
        activity?.makeFullscreenImmersive(true)
    }

    override fun initClickListeners() {
        sendLinkButton.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L

            // Ignores clicks that follow the previous one within the debounce time
            override fun onClick(v: View) {
                // Example: a click at 1000 ms after an accepted one at 600 ms is dropped, because
                // 400 < 667. lastClickTime is updated only for accepted clicks, so rapid taps are
                // measured from the last click that went through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) {
                    return
                }
                onSendButtonClicked()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    override fun changeSoftInputMode() {
        // ADJUST_PAN pans the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    companion object {
        private const val EXPECTED_UNKNOWN_EMAIL_ERROR = "User with this email address does not exist"
    }

    internal fun onSendButtonClicked() {
        hideErrors()
        val email = forgotPasswordEmailInputEditText.text.toString()
        try {
            // validate throws to stop the flow, so forgotPassword runs only after validate returns
            // without an exception.
            viewModel.validate(email)
            viewModel.forgotPassword(email)
        } catch (exception: EmailValidationException) {
            showError(exception.stringId)
        }
    }

    private fun displaySuccessDialog() {
        val dialog: CustomAlertDialog = CustomAlertDialog_.builder()
            .title(getString(R.string.forgot_password_success_dialog_title))
            .message(getString(R.string.forgot_password_success_dialog_text))
            .firstButtonText(getString(R.string.forgot_password_dialog_button_text))
            .build()
        // The dialog's single button both leaves this screen and closes the dialog.
        dialog.setFirstButtonListener {
            findNavController().navigateUp()
            it.dismiss()
        }
        dialog.show(activity!!.supportFragmentManager)
    }

    /**
     * Both overloads end here, so every shown error also highlights the email input layout.
     */
    private fun showError(message: String) {
        highlightEmail()
        forgotPasswordErrorText.visible(message)
    }

    private fun showError(@StringRes message: Int) {
        showError(requireContext().getString(message))
    }

    private fun highlightEmail() {
        highlight(requireContext(), forgotPasswordEmailInputLayout)
    }

    private fun hideErrors() {
        removeEmailHighlight()
        forgotPasswordErrorText.gone()
    }

    private fun removeEmailHighlight() {
        removeHighlight(requireContext(), forgotPasswordEmailInputLayout)
    }
}
