/*
 * Base for Robolectric tests of the app. Before each test it starts a MockWebServer, publishes the
 * server's /api/ URL in the sportwallet.baseUrl system property, and shuts the server down
 * afterwards. Subclasses set answers with serve, seed a session with logIn, run the main looper
 * with waitUntil and check what was sent with request.
 */
package nl.zalnefen.android.sportwallet

import android.content.Context
import android.os.Looper
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the real application against a MockWebServer that answers each "METHOD path" (path below
 * /api/) with what [serve] set, and records what reached it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    private val routes = mutableMapOf<String, MockResponse>()
    val requests = mutableListOf<RecordedRequest>()
    val app: SportWalletApplication get() = RuntimeEnvironment.getApplication() as SportWalletApplication
    val prefs get() = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The dispatcher runs on the server's threads, so requests is only touched under
                // its lock, both here and in request.
                synchronized(requests) { requests.add(request) }
                // The query and the /api/ prefix are dropped, so GET /api/users?page=2 becomes the
                // key "GET users".
                val route = "${request.method} ${request.path!!.substringBefore('?').removePrefix("/api/")}"
                // A route nobody served answers 404, with a body that names the route.
                return routes[route] ?: MockResponse().setResponseCode(404).setBody("[{\"detail\": \"no route $route\"}]")
            }
        }
        server.start()
        System.setProperty("sportwallet.baseUrl", server.url("/api/").toString())
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * A later serve for the same route replaces the earlier answer, and one answer serves every
     * matching request.
     */
    fun serve(route: String, body: String = "", code: Int = 200) {
        routes[route] = MockResponse().setResponseCode(code).setBody(body)
    }

    fun request(route: String) = synchronized(requests) {
        // Returns the latest request with that key, or null if none arrived.
        requests.lastOrNull { "${it.method} ${it.path!!.substringBefore('?').removePrefix("/api/")}" == route }
    }

    /** Stores a session as a login would; [onboarded] also marks onboarding as completed. */
    fun logIn(onboarded: Boolean = true) = prefs.edit()
        .putString("access_token", "token").putInt("expires_in", 3600)
        .putString("token_type", "Bearer").putString("refresh_token", "refresh")
        .putBoolean("onboarding", onboarded).commit()

    /** Runs the main looper (and time, by [step]) until [condition] holds, while background calls finish. */
    fun waitUntil(timeoutMs: Long = 5000, step: Duration = Duration.ofMillis(10), condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The limit is measured in wall-clock time, not looper time.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // Advances the paused main looper's clock by step and runs whatever falls due. The
            // sleep gives background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(5)
        }
    }
}
