/*
 * Runs the reset-password screen: it gathers a new password and its confirmation, checks them
 * locally, and then asks ResetPasswordViewModel to reset with a token from the fragment arguments.
 * Text watchers enable the button only when both fields hold text, and debounced click listeners
 * start the reset. The view model's resetPassword state drives the rest: Loading blocks further
 * clicks, Success opens a dialog that leads to login, and Error shows a parsed message. Local
 * validation failures are caught here and shown straight away, with the affected fields
 * highlighted.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.resetpassword

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_reset_password.*
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.authentication.LOCAL_VALIDATION_ERROR
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.util.PasswordValidationException
import nl.zalnefen.android.sportwallet.util.PasswordsDoNotMatchException
import nl.zalnefen.android.sportwallet.util.ValidationException
import nl.zalnefen.android.sportwallet.util.extensions.highlight
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.removeHighlight
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

/**
 * UI controller for the reset password screen.
 */
@EFragment(R.layout.fragment_reset_password)
open class ResetPasswordFragment : MvvmFragment() {

    // The view model is resolved from the application's dependency component.
    private val viewModel: ResetPasswordViewModel by createViewModelLazy(
        ResetPasswordViewModel::class,
        { viewModelStore },
        {
            // The factory ignores modelClass and always returns the component's
            // resetPasswordViewModel cast to T. Because of activity!!, the fragment must be
            // attached when viewModel is first read.
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    (activity!!.application as ComponentProvider).component.knownViewModels
                        .resetPasswordViewModel.get() as T
            }
        }
    )

    /**
     * Runs once the views are bound, so the observer can safely touch resetPasswordButton.
     */
    @AfterViews
    fun observeResetPasswordState() {
        observe(viewModel.resetPassword) { state ->
            when (state) {
                is State.Loading -> {
                    // isClickable is used here rather than isEnabled, so the button still looks
                    // active but ignores taps during the request.
                    resetPasswordButton.isClickable = false
                }
                is State.Success -> {
                    displaySuccessDialog()
                    resetPasswordButton.isClickable = true
                }
                is State.Error -> {
                    // Only the first error is used, and first() throws if the list is empty.
                    val message = state.errors.first()
                    // The LOCAL_VALIDATION_ERROR posted by validate is not shown here, so the
                    // rule's own message stays; any other error goes to the error text, parsed.
                    if (message != LOCAL_VALIDATION_ERROR) {
                        showRemoteError(requireContext().parseErrorMessage(state.errors.first()))
                    }
                    resetPasswordButton.isClickable = true
                }
            }
        }
    }

    override fun initClickListeners() {
        // Clicks within 667 ms of the last handled click are ignored
        resetPasswordButton.setOnClickListener(object : View.OnClickListener {
            // Each listener keeps its own timestamp, and it is set only after the handler runs.
            // For example, a click handled at 10,000 ms means a click at 10,500 ms is ignored (gap
            // 500), while one at 10,700 ms is handled.
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                onResetButtonClicked()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
        resetPasswordCancelText.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                onResetCancelTextClicked()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    /**
     * The button starts disabled; updateButtonState enables it once both fields hold text.
     */
    @AfterViews
    fun disableButtonClicks() {
        resetPasswordButton.isEnabled = false
    }

    override fun updateToolbarColor() {
        activity?.makeFullscreenImmersive(true)
    }

    override fun changeSoftInputMode() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Both fields call the same check after every edit, so clearing either field disables the
     * button again.
     */
    override fun initTextChangeListeners() {
        resetPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }
        })
        resetConfirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }
        })
    }

    /**
     * For example, with the password "abc" and an empty confirmation the button is disabled; with
     * both fields filled it is enabled.
     */
    private fun updateButtonState() {
        resetPasswordButton.isEnabled = !(resetPasswordEditText.text.isNullOrEmpty() ||
            resetConfirmPasswordEditText.text.isNullOrEmpty())
    }

    private fun onResetCancelTextClicked() {
        activity?.finish()
    }

    /**
     * hideError runs first so that highlights from an earlier attempt do not remain on a new
     * result.
     */
    private fun onResetButtonClicked() {
        hideError()
        val password = resetPasswordEditText.text.toString()
        val confirmPassword = resetConfirmPasswordEditText.text.toString()
        // A missing argument becomes the text "null". Everything from the first '&' on is dropped,
        // so "ab12&x=1" becomes "ab12"; a token without '&' passes unchanged.
        val token = arguments?.getString("token").toString().substringBefore('&')

        try {
            // If validate throws, resetPassword is skipped, so no request is made for input that
            // fails the local check. Only PasswordValidationException is caught here.
            viewModel.validate(password, confirmPassword)
            viewModel.resetPassword(password, token)
        } catch (e: PasswordValidationException) {
            showLocalValidationError(e)
        }
    }

    /**
     * A mismatch highlights both fields, while any other validation failure highlights only the
     * password field. The message comes from the exception's string resource.
     */
    private fun showLocalValidationError(throwable: ValidationException) {
        if (throwable is PasswordsDoNotMatchException) highlightPasswordConfirmation()
        highlightPassword()

        resetPasswordErrorText.visible(requireContext().getString(throwable.stringId))
    }

    private fun showRemoteError(errorMessage: String) {
        resetPasswordErrorText.visible(errorMessage)
    }

    private fun displaySuccessDialog() {
        // Clears any leftover error highlight before the success dialog appears.
        hideError()
        val dialog = CustomAlertDialog_.builder()
            .title(getString(R.string.reset_password_success_dialog_title))
            .message(getString(R.string.reset_password_success_dialog_text))
            .firstButtonText(getString(R.string.reset_password_dialog_button_text))
            .build()
            .setFirstButtonListener {
                // The dialog's button navigates to login first and then dismisses itself.
                val fragmentDirections = ResetPasswordFragment_Directions.actionResetPasswordFragmentToLoginFragment()
                findNavController().navigate(fragmentDirections)
                it.dismiss()
            }
        // activity!! requires the fragment to still be attached when Success arrives.
        dialog.show(activity!!.supportFragmentManager)
    }

    private fun highlightPassword() {
        highlight(
            requireContext(),
            resetPasswordTextInputLayout
        )
    }

    private fun highlightPasswordConfirmation() {
        highlight(
            requireContext(),
            resetConfirmPasswordTextInputLayout
        )
    }

    /**
     * The error text view is passed only with the password field's layout; the confirmation layout
     * is un-highlighted on its own.
     */
    private fun hideError() {
        removeHighlight(
            requireContext(),
            resetPasswordTextInputLayout,
            resetPasswordErrorText
        )
        removeHighlight(
            requireContext(),
            resetConfirmPasswordTextInputLayout
        )
    }
}
