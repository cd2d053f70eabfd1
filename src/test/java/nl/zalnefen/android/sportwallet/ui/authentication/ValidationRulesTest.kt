/*
 * Calls each authentication view model's validate directly with edge inputs and compares the
 * exception classes. Register and login return a list of all failures in field order. Forgot
 * password and reset password throw their first failure instead, and failure catches it with
 * runCatching and turns it into its class, or null when nothing was thrown.
 */
package nl.zalnefen.android.sportwallet.ui.authentication

import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.util.EmptyEmailException
import nl.zalnefen.android.sportwallet.util.EmptyPasswordException
import nl.zalnefen.android.sportwallet.util.InvalidEmailException
import nl.zalnefen.android.sportwallet.util.NoLowerCaseLetterPasswordException
import nl.zalnefen.android.sportwallet.util.NoNumberPasswordException
import nl.zalnefen.android.sportwallet.util.NoUpperCaseLetterPasswordException
import nl.zalnefen.android.sportwallet.util.PasswordTooShortException
import nl.zalnefen.android.sportwallet.util.PasswordsDoNotMatchException
import nl.zalnefen.android.sportwallet.util.TermsNotAgreedException
import org.junit.Assert.assertEquals
import org.junit.Test

/** The local checks of register, login, forgot password and reset password, as their view models run them. */
class ValidationRulesTest : AppTest() {
    private val models get() = app.component.knownViewModels
    /**
     * Class of the thrown exception, or null when check returns normally.
     */
    private fun <T> failure(check: () -> T) = runCatching(check).exceptionOrNull()?.javaClass

    @Test
    fun registerReportsEveryFailingCheckAtOnceAndEachChecksFirstRule() {
        val model = models.registerViewModel.get()
        fun failures(email: String, password: String, confirmation: String = password, terms: Boolean = true) =
            model.validate(email, password, confirmation, terms).map { it.javaClass }
        assertEquals(listOf(EmptyEmailException::class.java, EmptyPasswordException::class.java,
            PasswordsDoNotMatchException::class.java, TermsNotAgreedException::class.java), failures(" ", "", "x", false))
        // a@b has no dot in its domain and is invalid; Ab1 is too short, and only that first
        // password rule is reported.
        assertEquals(listOf(InvalidEmailException::class.java, PasswordTooShortException::class.java), failures("a@b", "Ab1"))
        assertEquals(listOf(NoLowerCaseLetterPasswordException::class.java), failures("a@b.nl", "ABCDEFG1"))
        assertEquals(listOf(NoUpperCaseLetterPasswordException::class.java), failures("a@b.nl", "abcdefg1"))
        assertEquals(listOf(NoNumberPasswordException::class.java), failures("a@b.nl", "Abcdefgh"))
        // Abcdefg1 passes every rule: eight characters with a lower case letter, an upper case
        // letter and a digit.
        assertEquals(emptyList<Any>(), failures("a@b.nl", "Abcdefg1"))
    }

    @Test
    fun loginOnlyRefusesEmptyFields() {
        val model = models.loginViewModel.get()
        assertEquals(listOf(EmptyEmailException::class.java, EmptyPasswordException::class.java), model.validate(" ", "").map { it.javaClass })
        // The email is trimmed before the empty check but the password is not, so a single space
        // counts as a password.
        assertEquals(emptyList<Any>(), model.validate("not an email", " "))
    }

    @Test
    fun forgotPasswordNeedsAValidEmail() {
        val model = models.forgotPasswordViewModel.get()
        assertEquals(EmptyEmailException::class.java, failure { model.validate(" ") })
        assertEquals(InvalidEmailException::class.java, failure { model.validate("a@b") })
        assertEquals(null, failure { model.validate("a@b.nl") })
    }

    @Test
    fun resetPasswordReportsTheFirstBrokenRuleBeforeAMismatch() {
        val model = models.resetPasswordViewModel.get()
        fun failure(password: String, confirmation: String = password) = failure { model.validate(password, confirmation) }
        assertEquals(EmptyPasswordException::class.java, failure(""))
        // Reset checks the password rules before the confirmation, so too short wins over a
        // mismatch.
        assertEquals(PasswordTooShortException::class.java, failure("Ab1", "x"))
        assertEquals(NoNumberPasswordException::class.java, failure("Abcdefgh"))
        assertEquals(NoLowerCaseLetterPasswordException::class.java, failure("ABCDEFG1"))
        assertEquals(NoUpperCaseLetterPasswordException::class.java, failure("abcdefg1"))
        assertEquals(PasswordsDoNotMatchException::class.java, failure("Abcdefg1", "Abcdefg2"))
        assertEquals(null, failure("Abcdefg1"))
    }
}
