/*
 * Drives the authentication screens and the About links through Robolectric. Each test opens
 * AuthenticationActivity_ or MainActivity_ into the shared activity field, then clicks, types and
 * waits on backend answers queued with serve. Every click is wrapped in idle so click guards and
 * navigation have settled before and after it, and nav picks the nav host that matches the open
 * activity. Tests check the form error texts, which requests were sent or withheld and their
 * form-encoded bodies, the tokens stored in prefs, and the activity started at the end.
 */
package nl.zalnefen.android.sportwallet.ui.authentication

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 2-6 through the authentication screens (and About), with a MockWebServer backend. */
class AuthenticationScreensTest : AppTest() {
    /**
     * A token answer reused by register and login; the tests read access_token and token_type back
     * from prefs.
     */
    private val tokens = """{"access_token": "new", "expires_in": 3600, "token_type": "Bearer", "refresh_token": "r"}"""
    /**
     * Set by open and read by every helper, so open must be called first in each test.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * An intent can be passed to start on a particular screen through a link; main picks
     * MainActivity_ instead of the authentication screen.
     */
    private fun open(intent: Intent? = null, main: Boolean = false) {
        val screen: Class<out AppCompatActivity> = if (main) MainActivity_::class.java else AuthenticationActivity_::class.java
        activity = Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun nav() = Navigation.findNavController(activity,
        if (activity is MainActivity_) R.id.mainNavHostFragment else R.id.authenticationNavHostFragment)

    /**
     * One second of looper time, enough to pass the click guards and let navigation finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun click(id: Int) { idle(); activity.findViewById<View>(id).performClick(); idle() }
    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Joins the strings with single spaces, matching how the screens list several errors in one
     * text.
     */
    private fun strings(vararg ids: Int) = ids.joinToString(" ") { app.getString(it) }
    /**
     * Class name of the next started activity, or null if there is none; reading it takes it off
     * the queue.
     */
    private fun started() = shadowOf(activity).nextStartedActivity?.component?.className
    /**
     * Null until a dialog tagged Dialog has a view, so it doubles as a wait condition.
     */
    private fun dialogButton() = (activity.supportFragmentManager.findFragmentByTag("Dialog") as DialogFragment?)
        ?.view?.findViewById<View>(R.id.dialogPositiveButton)

    @Test
    fun registerChecksAllFieldsShowsATakenEmailThenLogsInAndOpensOnboarding() {
        open()
        click(R.id.startRegisterButton)
        // With an empty form all three errors are listed, and each input layout gets a
        // single-space error so it is marked without its own text.
        click(R.id.registerButton)
        assertEquals(strings(R.string.validation_email_empty, R.string.validation_password_empty,
            R.string.validation_terms_not_agreed), text(R.id.registerErrorText))
        listOf(R.id.registerEmailTextInputLayout, R.id.registerPasswordTextInputLayout, R.id.registerConfirmPasswordTextInputLayout)
            .forEach { assertEquals(" ", activity.findViewById<TextInputLayout>(it).error) }
        // Local validation stops the request from being sent.
        assertNull(request("POST register"))

        type(R.id.registerEmailEditText, "new@example.com")
        type(R.id.registerPasswordEditText, "Secret123")
        type(R.id.registerConfirmPasswordEditText, "Secret123")
        click(R.id.acceptCheckBox)
        // A 400 naming the email field maps to the existing email message.
        serve("POST register", """[{"detail": "user with this email already exists.", "field": "email"}]""", 400)
        click(R.id.registerButton)
        waitUntil { text(R.id.registerErrorText) == strings(R.string.existing_email) }

        // An empty 201 means registration succeeded; the screen then logs in and, with onboarding
        // not yet set, opens onboarding.
        serve("POST register", "", 201)
        serve("POST login", tokens)
        click(R.id.registerButton)
        waitUntil { started() == OnboardingActivity_::class.java.name }
        // The body is form-encoded, so @ appears as %40, and neither the confirmation nor the
        // terms choice is sent.
        assertEquals("email=new%40example.com&password=Secret123", request("POST register")!!.body.readUtf8())
        assertEquals("new", prefs.getString("access_token", null))
    }

    @Test
    fun loginRefusesEmptyFieldsShowsBadCredentialsAndOpensMainWhenOnboarded() {
        // Marks onboarding as done so a successful login opens the main screen instead of
        // onboarding.
        prefs.edit().putBoolean("onboarding", true).commit()
        open()
        click(R.id.startLoginButton)
        click(R.id.loginButton)
        assertEquals(strings(R.string.validation_email_empty, R.string.validation_password_empty), text(R.id.loginErrorText))
        assertNull(request("POST login"))

        type(R.id.loginEmailEditText, "user@example.com")
        type(R.id.loginPasswordEditText, "Secret123")
        // An invalid_grant 400 maps to the invalid login message.
        serve("POST login", """{"error": "invalid_grant", "error_description": "Invalid credentials given."}""", 400)
        click(R.id.loginButton)
        waitUntil { text(R.id.loginErrorText) == strings(R.string.invalid_login) }
        // A non-JSON 502 body falls back to the generic error.
        serve("POST login", "<html>Bad Gateway</html>", 502)
        click(R.id.loginButton)
        waitUntil { text(R.id.loginErrorText) == strings(R.string.api_error_generic) }

        serve("POST login", tokens)
        click(R.id.loginButton)
        waitUntil { started() == MainActivity_::class.java.name }
        // Login sends the password grant type and the client id along with the credentials.
        assertEquals("email=user%40example.com&password=Secret123&grant_type=password&client_id=sportwallet_api",
            request("POST login")!!.body.readUtf8())
        assertEquals("Bearer", prefs.getString("token_type", null))
    }

    @Test
    fun forgotPasswordChecksTheEmailNamesAnUnknownOneAndConfirmsWithADialogThatGoesBack() {
        open()
        click(R.id.startLoginButton)
        click(R.id.forgotPasswordText)
        // A value without @ fails locally with the invalid email message.
        type(R.id.forgotPasswordEmailInputEditText, "nobody")
        click(R.id.sendLinkButton)
        assertEquals(strings(R.string.validation_email_invalid), text(R.id.forgotPasswordErrorText))

        type(R.id.forgotPasswordEmailInputEditText, "nobody@example.com")
        // A 400 for an unknown user maps to its own message.
        serve("POST forgot-password", """[{"detail": "User with this email address does not exist"}]""", 400)
        click(R.id.sendLinkButton)
        waitUntil { text(R.id.forgotPasswordErrorText) == strings(R.string.forgot_passwords_error_unknown) }

        // An empty success answer leads to the confirmation dialog.
        serve("POST forgot-password")
        click(R.id.sendLinkButton)
        waitUntil { dialogButton() != null }
        assertEquals("email=nobody%40example.com", request("POST forgot-password")!!.body.readUtf8())
        // Confirming the dialog goes back to the login screen.
        dialogButton()!!.performClick()
        idle()
        assertEquals(R.id.loginFragment, nav().currentDestination!!.id)
    }

    @Test
    fun resetLinkOpensTheResetScreenChecksThePasswordAndLeadsToLogin() {
        // A reset link carrying a token opens the reset screen directly.
        open(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/reset-password?token=abc")))
        assertEquals(R.id.resetPasswordFragment, nav().currentDestination!!.id)
        type(R.id.resetPasswordEditText, "secret12")
        type(R.id.resetConfirmPasswordEditText, "secret12")
        click(R.id.resetPasswordButton)
        // An all-lowercase password fails the uppercase rule locally.
        assertEquals(strings(R.string.validation_password_no_upper), text(R.id.resetPasswordErrorText))
        assertNull(request("POST reset-password"))

        type(R.id.resetPasswordEditText, "Secret12")
        type(R.id.resetConfirmPasswordEditText, "Secret12")
        serve("POST reset-password")
        click(R.id.resetPasswordButton)
        waitUntil { dialogButton() != null }
        // The token from the link is sent along with the new password.
        assertEquals("token=abc&password=Secret12", request("POST reset-password")!!.body.readUtf8())
        dialogButton()!!.performClick()
        idle()
        assertEquals(R.id.loginFragment, nav().currentDestination!!.id)
    }

    @Test
    fun termsAndPrivacyOpenFromTheRegisterTextLinks() {
        open()
        click(R.id.startRegisterButton)
        // Clicks the span that covers the start of the given link text, so each link is found by
        // its own words.
        fun clickLink(name: Int) {
            val view = activity.findViewById<TextView>(R.id.termsPrivacyText)
            val text = view.text as Spanned
            val at = text.indexOf(app.getString(name))
            text.getSpans(at, at, ClickableSpan::class.java).single().onClick(view)
            idle()
        }
        clickLink(R.string.terms_and_conditions)
        assertEquals(R.id.termsConditionsFragment, nav().currentDestination!!.id)
        // Both links show their text in aboutSportWalletCardText, which is how each destination is
        // told apart.
        assertEquals(app.getText(R.string.terms_and_conditions_text).toString(), text(R.id.aboutSportWalletCardText))
        nav().navigateUp()
        idle()
        clickLink(R.string.privacy_policy)
        assertEquals(R.id.privacyPolicyFragment, nav().currentDestination!!.id)
        assertEquals(app.getText(R.string.privacy_policy_text).toString(), text(R.id.aboutSportWalletCardText))
    }

    @Test
    fun termsAndPrivacyOpenFromAbout() {
        // Logs in before MainActivity_ is opened.
        logIn()
        open(main = true)
        nav().navigate(R.id.aboutFragment)
        click(R.id.aboutTermsConditionsCard)
        assertEquals(R.id.termsConditionsFragment, nav().currentDestination!!.id)
        nav().navigateUp()
        click(R.id.aboutPrivacyPolicyCard)
        assertEquals(R.id.privacyPolicyFragment, nav().currentDestination!!.id)
    }
}
