/*
 * Wraps the mock server's dispatcher so that any call still carrying the original access token
 * gets a 401, which forces the app to refresh its token through POST login. Each test stubs that
 * login route differently. It then checks which Authorization headers later calls carry and which
 * tokens end up in preferences. onRefresh lets a test change the stored tokens at the moment a
 * refresh request arrives, before its reply is built.
 */
package nl.zalnefen.android.sportwallet.data.remote

import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.ui.authentication.AuthenticationActivity_
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 17: the main screen's calls meet an expired access token (401) and the session is refreshed or ended. */
class SessionUpkeepTest : AppTest() {
    /**
     * Runs on the server side inside dispatch, before the stubbed login reply is produced.
     */
    private var onRefresh: () -> Unit = {}

    @Before
    fun expireToken() {
        // Keeps the dispatcher already installed, so every route except the 401 override still
        // answers as stubbed.
        val routes = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path == "/api/login") onRefresh()
                val response = routes.dispatch(request)
                // The wrapped routes are dispatched for every request, including those then
                // answered with 401.
                return if (request.getHeader("Authorization") == "Bearer token") MockResponse().setResponseCode(401) else response
            }
        }
        logIn()
        serve("GET users/balance", """{"data": {"balance": 5000}}""")
        serve("GET categories", """{"data": []}""")
    }

    /**
     * The sorted "METHOD path" lists let old-token and new-token calls be compared regardless of
     * order.
     */
    private fun sentWith(token: String) = synchronized(requests) {
        requests.filter { it.getHeader("Authorization") == token }.map { "${it.method} ${it.path}" }.sorted()
    }

    /** Every call the main screen made was refused with the old token and sent again with [token]. */
    private fun allRetriedWith(token: String) = sentWith(token).size >= 2 && sentWith(token) == sentWith("Bearer token")
    private fun refreshes() = synchronized(requests) { requests.filter { it.path == "/api/login" } }

    @Test
    fun a401RefreshesOnceAndRetriesEveryCallWithTheNewToken() {
        serve("POST login", """{"access_token": "new", "expires_in": 60, "token_type": "Bearer", "refresh_token": "refresh2"}""")
        Robolectric.buildActivity(MainActivity_::class.java).setup()
        waitUntil { allRetriedWith("Bearer new") }
        // Only the first refused call refreshed; the others, sent with the old token, took its result.
        assertEquals(listOf("refresh_token=refresh&grant_type=refresh_token&client_id=sportwallet_api"), refreshes().map { it.body.readUtf8() })
        // Both parts of the login reply are stored: access_token becomes new and refresh_token
        // becomes refresh2.
        assertEquals(listOf("new", "refresh2"), listOf(prefs.getString("access_token", null), prefs.getString("refresh_token", null)))
    }

    @Test
    fun aFailedRefreshClearsTheSessionAndOpensLogin() {
        serve("POST login", """{"error": "invalid_grant", "error_description": "Invalid refresh token"}""", 400)
        Robolectric.buildActivity(MainActivity_::class.java).setup()
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className == AuthenticationActivity_::class.java.name }
        // A 400 refresh reply removes both tokens and starts AuthenticationActivity_ from the
        // application context.
        assertFalse(prefs.contains("access_token") || prefs.contains("refresh_token"))
        assertEquals(1, refreshes().size)
    }

    @Test
    fun aRefreshRefusedAfterAnotherCallRefreshedUsesTheStoredTokens() {
        serve("POST login", """{"error": "invalid_grant", "error_description": "Invalid refresh token"}""", 400)
        // Another caller appears to refresh first: the stored tokens change while this refresh is
        // in flight, so its 400 must not end the session.
        onRefresh = { prefs.edit().putString("access_token", "other").putString("refresh_token", "refresh3").commit() }
        Robolectric.buildActivity(MainActivity_::class.java).setup()
        // The retries use the tokens found in storage instead of failing.
        waitUntil { allRetriedWith("Bearer other") }
        assertEquals("refresh3", prefs.getString("refresh_token", null))
    }
}
