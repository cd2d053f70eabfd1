/*
 * Runs the sign-up screen, which takes an email, a password, a password confirmation and a terms
 * checkbox. On each register tap, the view model first checks the input locally. If any checks
 * fail, their messages are shown and the fields are highlighted; if none fail, the view model is
 * asked to register and the fragment follows its State updates. Loading blocks the button, success
 * moves on to onboarding and closes this activity, and an error shows a remote message. Highlights
 * are cleared when a field is edited, when the screen resumes and before each attempt.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.register

import android.content.res.ColorStateList
import android.os.SystemClock
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.fragment_register.*
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.authentication.LOCAL_VALIDATION_ERROR
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.util.EmailValidationException
import nl.zalnefen.android.sportwallet.util.PasswordValidationException
import nl.zalnefen.android.sportwallet.util.PasswordsDoNotMatchException
import nl.zalnefen.android.sportwallet.util.ValidationException
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.highlight
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.removeHighlight
import nl.zalnefen.android.sportwallet.util.extensions.scrollToBottom
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import timber.log.Timber

@EFragment(R.layout.fragment_register)
open class RegisterFragment : MvvmFragment() {

    /**
     * The view model is scoped to this fragment's own store. The factory ignores modelClass and
     * always returns registerViewModel from the application's component with an unchecked cast, so
     * the application must implement ComponentProvider.
     */
    private val viewModel: RegisterViewModel by createViewModelLazy(
        RegisterViewModel::class,
        { viewModelStore },
        {
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return (activity!!.application as ComponentProvider)
                        .component
                        .knownViewModels.registerViewModel.get() as T
                }
            }
        }
    )

    override fun initToolbar() {
        activity?.makeFullscreenImmersive()
        authToolbar.apply {
            setTitle(R.string.register_title)
            setNavigationIcon(R.drawable.ic_back_white)
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }
    }

    override fun subscribe() {
        // Reacts to each register state the view model publishes after viewModel.register is
        // called.
        observe(viewModel.register) {
            when (it) {
                is State.Loading -> {
                    // Blocking the button while a request runs stops a second tap from starting
                    // another registration.
                    registerButton.isClickable = false
                }
                is State.Success -> {
                    // Opens onboarding and then finishes the hosting activity, so Back cannot
                    // return to this form.
                    findNavController().navigate(RegisterFragment_Directions.actionRegisterFragmentToOnboardingActivity())
                    registerButton.isClickable = true
                    activity?.finish()
                }
                is State.Error -> {
                    // Only the first error in the list is parsed and shown; any others are
                    // ignored.
                    val errorMessage = requireContext().parseErrorMessage(it.errors.first())
                    // A parsed message equal to LOCAL_VALIDATION_ERROR is not passed to showRemoteError.
                    // Any other error is shown as a remote error.
                    if (errorMessage != LOCAL_VALIDATION_ERROR) {
                        showRemoteError(it.errors.first())
                    }
                    // The button is re-enabled after any error, so the user can try again.
                    registerButton.isClickable = true
                }
            }
        }
    }

    @AfterViews
    fun initCheckBox() {
        // The listener runs after the checkbox has toggled, so isChecked is the new state:
        // unchecked turns the tint to errorColor and checked restores colorSecondary.
        acceptCheckBox.setOnClickListener(object : View.OnClickListener {

            // Holds the time of the last accepted click and starts at 0, so the first click always
            // passes. For example, with an accepted click at 10,000 ms, a click at 10,400 is
            // ignored (400 < 667) and one at 10,700 is accepted. Ignored clicks do not move this
            // time.
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                acceptCheckBox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                    if (!acceptCheckBox.isChecked) {
                        R.color.errorColor
                    } else {
                        R.color.colorSecondary
                    }
                ))
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    override fun initClickListeners() {
        // Uses the same 667 ms throttle as the checkbox, so a quick double tap gives one
        // validation and at most one register call.
        registerButton.setOnClickListener(object : View.OnClickListener {

            private var lastClickTime = 0L

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                onRegisterClicked()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    override fun initTextChangeListeners() {
        // Editing a field clears only that field's highlight; the shared error text stays until
        // hideErrors runs.
        registerEmailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { removeEmailHighlight() }
        })
        registerPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { removePasswordHighlight() }
        })
        registerConfirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { removeConfirmPasswordHighlight() }
        })
    }

    @AfterViews
    fun initTermsPrivacySpan() {
        // Builds a spannable copy of the consent text and makes the first match of each of the two
        // strings clickable and coloured.
        val ss = SpannableString(termsPrivacyText.text)
        // terms and conditions highlight
        val termsClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Underline and fake bold are applied on top of the default link look set by
                // super.
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
            }

            override fun onClick(widget: View) {
                onTermsConditionsClicked()
            }
        }
        val terms = getString(R.string.terms_and_conditions)
        var termsStart = ss.indexOf(terms)
        var termsEnd = termsStart + terms.length
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the match outside the span.
        ss.setSpan(
            termsClickableSpan,
            termsStart,
            termsEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val termsForegroundColor = ContextCompat.getColor(requireContext(), R.color.colorSecondaryVariant)
        // The colour span is added only when the resolved colour is nonzero; otherwise the link
        // keeps the paint colour set in updateDrawState.
        if (termsForegroundColor != 0) {
            ss.setSpan(
                ForegroundColorSpan(termsForegroundColor),
                termsStart,
                termsEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // privacy policy highlight
        val privacyClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
            }

            override fun onClick(widget: View) {
                onPrivacyPolicyClicked()
            }
        }
        val privacy = getString(R.string.privacy_policy)
        var privacyStart = ss.indexOf(privacy)
        var privacyEnd = privacyStart + privacy.length
        ss.setSpan(
            privacyClickableSpan,
            privacyStart,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val privacyForegroundColor = ContextCompat.getColor(requireContext(), R.color.colorSecondaryVariant)
        if (privacyForegroundColor != 0) {
            ss.setSpan(
                ForegroundColorSpan(privacyForegroundColor),
                privacyStart,
                privacyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        termsPrivacyText.apply {
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without
            // it, onClick never fires.
            movementMethod = LinkMovementMethod.getInstance()
            // BufferType.SPANNABLE keeps the spans in the stored text.
            setText(ss, TextView.BufferType.SPANNABLE)
        }
    }

    @AfterViews
    fun getToken() {
        // Tapping the toolbar card asks Firebase for the instance ID without blocking. On success
        // it logs the token, and on failure it does nothing. The card uses the same 667 ms
        // throttle.
        registerToolbarCard.setOnClickListener(object : View.OnClickListener {

            private var lastClickTime = 0L

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
                    if (it.isSuccessful) Timber.d("push token: ${it.result?.token}")
                }
                lastClickTime = SystemClock.elapsedRealtime()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Clears errors whenever the fragment resumes, for example when coming back from the terms
        // or privacy screens.
        hideErrors()
    }

    /**
     * Reads the three fields, clears the previous attempt's errors and asks validate for a list of
     * failures. An empty list means the input is valid, and only then is register called, with the
     * email and password alone.
     */
    internal fun onRegisterClicked() {
        val email = registerEmailEditText.text.toString()
        val password = registerPasswordEditText.text.toString()
        val passwordConfirmation = registerConfirmPasswordEditText.text.toString()
        hideErrors()
        // validate and register
        val localValidationExceptionResult = viewModel.validate(
            email, password, passwordConfirmation, acceptCheckBox.isChecked
        )
        if (localValidationExceptionResult.isNotEmpty()) {
            showLocalValidationError(localValidationExceptionResult)
        } else {
            viewModel.register(email, password)
        }
    }

    internal fun onTermsConditionsClicked() {
        findNavController().navigate(
            RegisterFragment_Directions.actionRegisterFragmentToTermsConditionsFragment()
        )
    }

    internal fun onPrivacyPolicyClicked() {
        findNavController().navigate(
            RegisterFragment_Directions.actionRegisterFragmentToPrivacyPolicyFragment()
        )
    }

    /**
     * Shows every failure at once. The messages from each exception's stringId are joined with
     * single spaces, so two failures give "first second".
     */
    private fun showLocalValidationError(validationExceptions: List<ValidationException>) {
        val message = validationExceptions.joinToString(" ") { requireContext().getString(it.stringId) }
        // tint the checkbox according to its checked status
        acceptCheckBox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
            if (!acceptCheckBox.isChecked) {
                R.color.errorColor
            } else {
                R.color.colorSecondary
            }
        ))
        registerErrorText.visible(message)

        // Walks the failures from last to first. A password failure also highlights the
        // confirmation when that field is empty, and a mismatch highlights only the confirmation.
        for (validationException in validationExceptions.asReversed()) {
            when (validationException) {
                is PasswordsDoNotMatchException -> highlightConfirmation()
                is PasswordValidationException -> {
                    if (registerConfirmPasswordEditText.text.isNullOrEmpty()) highlightConfirmation()
                    highlightPassword()
                }
                is EmailValidationException -> highlightEmail()
            }
        }
        // Scrolls the form to its end after the message and highlights are set.
        scrollView.scrollToBottom()
    }

    private fun showRemoteError(message: String) {
        // check if existing email to handle highlights
        if (message.contains("email")) {
            registerErrorText.text = getString(R.string.existing_email)
            highlightPassword()
            highlightEmail()
        } else {
            registerErrorText.text = getString(R.string.api_error_generic)
        }
        registerErrorText.visible()
    }

    private fun highlightEmail() { highlight(requireContext(), registerEmailTextInputLayout) }
    private fun highlightPassword() { highlight(requireContext(), registerPasswordTextInputLayout) }
    private fun highlightConfirmation() { highlight(requireContext(), registerConfirmPasswordTextInputLayout) }
    /**
     * Puts the form back to a clean state: hides the error text and clears all three field
     * highlights.
     */
    private fun hideErrors() {
        registerErrorText.gone()
        removeEmailHighlight()
        removePasswordHighlight()
        removeConfirmPasswordHighlight()
    }
    private fun removeEmailHighlight() { removeHighlight(requireContext(), registerEmailTextInputLayout) }
    private fun removePasswordHighlight() { removeHighlight(requireContext(), registerPasswordTextInputLayout) }
    private fun removeConfirmPasswordHighlight() { removeHighlight(requireContext(), registerConfirmPasswordTextInputLayout) }
}
