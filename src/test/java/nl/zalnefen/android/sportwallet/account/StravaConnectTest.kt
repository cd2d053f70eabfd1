/*
 * Tests StravaAuthenticationActivity_, which loads the Strava authorize page in a WebView with the
 * session's bearer header and turns each finished page URL into an activity result. finishPage
 * calls the WebView client's onPageFinished directly with the authorize URL plus a query, so no
 * page is actually loaded. One test runs the full round trip from onboarding; the other maps each
 * query to its result code and extras.
 */
package nl.zalnefen.android.sportwallet.account

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingActivity_
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StravaConnectTest : AppTest() {

    private fun authorize() = Robolectric.buildActivity(StravaAuthenticationActivity_::class.java).setup().get()

    private fun StravaAuthenticationActivity_.finishPage(query: String) {
        val webView = findViewById<WebView>(R.id.stravaAuthenticationWebView)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://app.example/strava/authorize$query")
    }

    @Test
    fun connectFromOnboardingShowsConnected() {
        logIn(onboarded = false)
        val onboarding = Robolectric.buildActivity(OnboardingActivity_::class.java).setup().get()
        onboarding.findViewById<View>(R.id.managePlatformsPageCardView).tap()
        val started = shadowOf(onboarding).nextStartedActivityForResult
        assertEquals(StravaAuthenticationActivity_::class.java.name, started.intent.component!!.className)

        val strava = Robolectric.buildActivity(StravaAuthenticationActivity_::class.java, started.intent).setup().get()
        val webView = strava.findViewById<WebView>(R.id.stravaAuthenticationWebView)
        // The URL is loaded some time after setup, so the test waits for it before checking the
        // URL and headers.
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        assertEquals("https://app.example/strava/authorize", shadowOf(webView).lastLoadedUrl)
        assertEquals("Bearer token", shadowOf(webView).lastAdditionalHttpHeaders["Authorization"])
        strava.finishPage("?success=true")
        assertTrue(strava.isFinishing)

        // Hands Strava's actual result code and intent back to onboarding as its activity result.
        shadowOf(onboarding).receiveResult(started.intent, shadowOf(strava).resultCode, shadowOf(strava).resultIntent)
        waitUntil { onboarding.findViewById<TextView>(R.id.managePlatformsPageStravaConnectButton).text == str(R.string.onboarding_manage_platforms_connected) }
        assertEquals(str(R.string.onboarding_manage_platforms_button), onboarding.findViewById<TextView>(R.id.nextButton).text)
        assertTrue(prefs.getBoolean("strava", false) && ShadowToast.shownToastCount() == 0)
    }

    @Test
    fun pageQueriesMapToResults() {
        val noSession = authorize()
        // Without a logged-in session, the activity finishes on its own with RESULT_CANCELED.
        waitUntil { noSession.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noSession).resultCode)

        logIn()
        // Each known error code finishes with RESULT_CANCELED and a true boolean extra named after
        // that code, never with STRAVA_CANCELED.
        for (error in listOf("INVALID_ACCESS_TOKEN", "INVALID_SCOPE", "INVALID_USER", "USER_UPDATE_FAILED", "STRAVA_ERROR")) {
            val strava = authorize()
            strava.finishPage("?success=false&error=$error")
            assertTrue(error, strava.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(strava).resultCode)
            assertTrue(error, shadowOf(strava).resultIntent.getBooleanExtra(error, false))
            assertFalse(error, shadowOf(strava).resultIntent.hasExtra("STRAVA_CANCELED"))
        }
        // A query with error=access_denied and no success flag is reported as STRAVA_CANCELED.
        val denied = authorize()
        denied.finishPage("?error=access_denied")
        assertTrue(denied.isFinishing)
        assertTrue(shadowOf(denied).resultIntent.getBooleanExtra("STRAVA_CANCELED", false))

        val browsing = authorize()
        browsing.finishPage("?success=false&error=SOMETHING_ELSE")
        // Neither an unknown error code nor a page outside the authorize query finishes the
        // activity. Its result meanwhile already reads RESULT_CANCELED with STRAVA_CANCELED.
        browsing.finishPage("/login")
        assertFalse(browsing.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browsing).resultCode)
        assertTrue(shadowOf(browsing).resultIntent.getBooleanExtra("STRAVA_CANCELED", false))
    }
}
