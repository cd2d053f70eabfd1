/*
 * Exercises the settings screen inside MainActivity_: the push-notification switch, logout, and
 * the share and about entries. Tests stub backend routes with serve, open the screen through
 * openMain and tap views. They then wait until the recorded requests and the shared preferences
 * settle. Only switching push on registers a device, and a failed preference call leaves the
 * switch and the "push" preference off.
 */
package nl.zalnefen.android.sportwallet.account

import android.content.Intent
import android.view.View
import androidx.navigation.Navigation
import com.google.android.material.switchmaterial.SwitchMaterial
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.splash.SplashActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTest() {

    /**
     * Counts recorded requests that match a "METHOD path" route, with the /api/ prefix stripped.
     * It locks requests because that list is shared with the mock server while the test reads it.
     */
    private fun count(route: String) = synchronized(requests) { requests.count { "${it.method} ${it.path!!.removePrefix("/api/")}" == route } }

    private fun openSwitch() = openMain(R.id.menuSettingsFragment).first.findViewById<SwitchMaterial>(R.id.settingsPushNotificationsSwitch)

    @Test
    fun pushSwitchUpdatesBackendAndSendsTokenOnlyWhenEnabling() {
        logIn()
        serve("PUT users/preference")
        serve("POST users/devices")
        val switch = openSwitch()
        assertFalse(switch.isChecked)
        switch.tap()
        waitUntil { request("POST users/devices") != null }
        assertEquals("earned_km=true", request("PUT users/preference")!!.body.readUtf8())
        assertTrue(prefs.getBoolean("push", false) && switch.isChecked && switch.isClickable)

        switch.tap()
        // Waiting for the second PUT, not only for the preference, ensures the body checked next
        // comes from the switch-off call; request returns the latest match.
        waitUntil { count("PUT users/preference") == 2 && !prefs.getBoolean("push", true) }
        assertEquals("earned_km=false", request("PUT users/preference")!!.body.readUtf8())
        // Switching off must not send another device registration.
        assertEquals(1, count("POST users/devices"))
    }

    @Test
    fun failedPreferenceShowsErrorAndTurnsSwitchBack() {
        logIn()
        serve("PUT users/preference", "[{\"detail\": \"x\"}]", 500)
        val switch = openSwitch()
        switch.tap()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(str(R.string.api_error_unknown), ShadowToast.getTextOfLatestToast())
        // The switch flips back only some time after the error, so a second wait follows the
        // toast.
        waitUntil { !switch.isChecked }
        assertFalse(prefs.getBoolean("push", false))
        assertNull(request("POST users/devices"))
    }

    @Test
    fun logoutAfterConfirmationClearsSessionAndReturnsToSplash() {
        logIn()
        prefs.edit().putBoolean("strava", true).putBoolean("push", true).commit()
        serve("POST logout")
        val (activity, settings) = openMain(R.id.menuSettingsFragment)
        activity.findViewById<View>(R.id.settingsLogoutCard).tap()
        // Clicked without tap, so the main looper is not idled before the view model store is
        // cleared.
        dialogIn(settings.childFragmentManager)!!.button(R.id.dialogPositiveButton).performClick()
        settings.viewModelStore.clear() // the screen is gone before the push token arrives
        waitUntil { request("POST logout") != null }
        assertEquals("Bearer token", request("POST logout")!!.getHeader("Authorization"))
        assertTrue(request("POST logout")!!.body.readUtf8().matches(Regex("push_token=.+")))
        // Logout removes every stored preference: the session tokens and the strava and push flags
        // alike.
        assertEquals(setOf<String>(), prefs.all.keys)
        assertEquals(SplashActivity_::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linkedPlatformsAboutAndShare() {
        logIn()
        prefs.edit().putBoolean("strava", true).commit()
        val (activity, _) = openMain(R.id.menuSettingsFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settingsLinkedPlatformsPlatformText).visibility)
        activity.findViewById<View>(R.id.settingsShareButton).tap()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent is wrapped in a chooser, so its text is read from the chooser's
        // EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(str(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT))
        activity.findViewById<View>(R.id.settingsAboutCard).tap()
        assertEquals(R.id.aboutFragment, Navigation.findNavController(activity, R.id.mainNavHostFragment).currentDestination!!.id)
    }
}
