/*
 * Drives the onboarding activity's two pages, Strava linking and then push notifications, through
 * its next button and dialogs. The activity is built lazily, so each test logs in and stubs routes
 * before its first access creates it. Completion is judged by the "onboarding" and "push"
 * preferences, the recorded backend requests and whether MainActivity_ was started.
 */
package nl.zalnefen.android.sportwallet.account

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class OnboardingTest : AppTest() {

    private val activity by lazy { Robolectric.buildActivity(OnboardingActivity_::class.java).setup().get() }
    private val next get() = activity.findViewById<TextView>(R.id.nextButton)
    private val page get() = activity.findViewById<ViewPager2>(R.id.onboardingViewPager).currentItem

    private fun startedMain() = shadowOf(activity).nextStartedActivity?.component?.className == MainActivity_::class.java.name

    @Test
    fun continueWithoutStravaThenEnableNotifications() {
        logIn(onboarded = false)
        serve("PUT users/preference")
        serve("POST users/devices")
        assertEquals(str(R.string.onboarding_manage_platforms_button_alternative), next.text)
        next.tap()
        dialogIn(activity.supportFragmentManager)!!.button(R.id.dialogPositiveButton).tap()
        // Confirming the skip-Strava dialog keeps the user on page 0; only the cancel button, on
        // the second tap, moves on to page 1.
        assertEquals(0, page)
        next.tap()
        dialogIn(activity.supportFragmentManager)!!.button(R.id.dialogCancelButton).tap()
        assertEquals(1, page)
        assertEquals(str(R.string.onboarding_notifications_accept_button), next.text)

        next.tap()
        waitUntil { request("POST users/devices") != null && startedMain() }
        // Accepting notifications sends the preference as the form body earned_km=true, then
        // registers the device with a push_token field under the stored bearer token.
        assertEquals("earned_km=true", request("PUT users/preference")!!.body.readUtf8())
        assertEquals("Bearer token", request("POST users/devices")!!.getHeader("Authorization"))
        assertTrue(request("POST users/devices")!!.body.readUtf8().startsWith("push_token="))
        assertTrue(prefs.getBoolean("push", false) && prefs.getBoolean("onboarding", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notNowCompletesOnboardingWithoutNotifications() {
        logIn(onboarded = false)
        activity.findViewById<TextView>(R.id.pushNotificationsPageNotNowButton).tap()
        waitUntil { startedMain() }
        assertTrue(prefs.getBoolean("onboarding", false))
        assertFalse(prefs.getBoolean("push", false))
        // Declining sends no request at all, yet still marks onboarding as done.
        assertTrue(requests.isEmpty())
    }

    @Test
    fun failedPreferenceShowsErrorAndStays() {
        logIn(onboarded = false)
        serve("PUT users/preference", "[{\"detail\": \"x\"}]", 500)
        prefs.edit().putBoolean("strava", true).commit()
        // With Strava already linked, the button shows the plain label and one tap moves straight
        // to page 1 without a dialog.
        assertEquals(str(R.string.onboarding_manage_platforms_button), next.text)
        next.tap()
        assertEquals(1, page)
        next.tap()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(str(R.string.api_error_unknown), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("onboarding", false) || activity.isFinishing)
    }
}
