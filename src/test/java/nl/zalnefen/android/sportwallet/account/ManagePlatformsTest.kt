/*
 * Covers the linked-platforms screen reached from settings, where a user connects Strava through
 * StravaAuthenticationActivity_ or disconnects it after confirming a dialog. Each test calls open,
 * which logs in, seeds the "strava" preference and taps through to the screen. disconnect also
 * stubs the DELETE route with a status and detail before opening, then waits on a condition the
 * caller supplies. Outcomes are read from the connect label, the "strava" preference and
 * Robolectric's toast record.
 */
package nl.zalnefen.android.sportwallet.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ManagePlatformsTest : AppTest() {

    private lateinit var activity: MainActivity_
    /**
     * This is a getter, not a stored value, so each read returns the text after the latest state
     * change.
     */
    private val label get() = activity.findViewById<TextView>(R.id.settingsManagePlatformsStravaConnectText).text
    private val card get() = activity.findViewById<View>(R.id.settingsManagePlatformsInnerCard)

    private fun open(connected: Boolean) {
        logIn()
        prefs.edit().putBoolean("strava", connected).commit()
        activity = openMain(R.id.menuSettingsFragment).first
        activity.findViewById<View>(R.id.settingsLinkedPlatformsCard).tap()
    }

    /** Disconnects through the confirmation dialog while the backend answers [code] with [detail], until [done]. */
    private fun disconnect(code: Int, detail: String = "", done: () -> Boolean) {
        // The body is a JSON array of detail objects, the error shape the disconnect handling
        // reads; the 200 case ignores the detail.
        serve("DELETE users/platforms/strava", "[{\"detail\": \"$detail\"}]", code)
        open(connected = true)
        assertEquals(str(R.string.onboarding_manage_platforms_connected), label)
        card.tap()
        // The !! fails the test if tapping the card did not show the confirmation dialog under the
        // "Dialog" tag.
        dialogIn(activity.supportFragmentManager)!!.button(R.id.dialogPositiveButton).tap()
        waitUntil(condition = done)
    }

    @Test
    fun disconnectAfterConfirmation() {
        disconnect(200) { label == str(R.string.onboarding_manage_platforms_connect) }
        assertEquals("Bearer token", request("DELETE users/platforms/strava")!!.getHeader("Authorization"))
        assertFalse(prefs.getBoolean("strava", true))
    }

    @Test
    fun missingStravaIdCountsAsDisconnected() {
        disconnect(400, "User does not have a strava id") { label == str(R.string.onboarding_manage_platforms_connect) }
        // A 400 whose detail says the user has no Strava id is handled like success: the
        // preference clears and no toast appears.
        assertFalse(prefs.getBoolean("strava", true) || ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun otherDisconnectErrorShowsToastAndStaysConnected() {
        disconnect(500, "boom") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(str(R.string.api_error_unknown), ShadowToast.getTextOfLatestToast())
        assertEquals(str(R.string.onboarding_manage_platforms_connected), label)
        assertTrue(prefs.getBoolean("strava", false))
    }

    @Test
    fun connectOpensStravaAndShowsItsResult() {
        open(connected = false)
        // Each round taps the card, checks which activity was launched, and feeds back a result
        // with an optional true extra named by extra. It then idles the main looper so the result
        // handler runs before the assertions.
        fun connect(resultCode: Int, extra: String? = null) {
            card.tap()
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(StravaAuthenticationActivity_::class.java.name, started.intent.component!!.className)
            shadowOf(activity).receiveResult(started.intent, resultCode, extra?.let { Intent().putExtra(it, true) })
            shadowOf(Looper.getMainLooper()).idle()
        }
        connect(Activity.RESULT_CANCELED, "INVALID_SCOPE")
        assertEquals(str(R.string.error_strava_permissions), ShadowToast.getTextOfLatestToast())
        connect(Activity.RESULT_CANCELED, "INVALID_USER")
        assertEquals(str(R.string.api_error_generic), ShadowToast.getTextOfLatestToast())
        connect(Activity.RESULT_CANCELED, "STRAVA_CANCELED")
        // STRAVA_CANCELED adds no toast, so the count stays at the two shown by the earlier
        // rounds.
        assertEquals(2, ShadowToast.shownToastCount())
        connect(Activity.RESULT_OK)
        assertEquals(str(R.string.onboarding_manage_platforms_connected), label)
        assertTrue(prefs.getBoolean("strava", false))
    }
}
