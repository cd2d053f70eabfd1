/*
 * Observes MainViewModel's LiveData states, taken from the app component, while the mock server or
 * an unreachable host answers the repos.
 */
package nl.zalnefen.android.sportwallet.data.repos

import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.sportwallet.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

/** How the repos turn the server's replies and failures into what the shop shows. */
class RepoErrorMappingTest : AppTest() {
    /**
     * Throws a cast error unless the state is State.Error, and returns only its first message.
     */
    private fun error(state: State<*, String>?) = (state as State.Error).errors.first()

    @Test
    fun repliesBecomeEmptyTheFirstDetailOrGenericError() {
        logIn()
        serve("GET users/balance", "{}")
        serve("GET transactions", """{"data": []}""")
        // An empty object for balance yields GENERIC_ERROR, an empty data list yields State.Empty,
        // and a 400 array yields only its first detail.
        serve("GET categories", """[{"detail": "first"}, {"detail": "second"}]""", 400)
        val main = app.component.knownViewModels.mainViewModel.get()
        waitUntil {
            main.balance.value is State.Error && main.transactions.value is State.Empty &&
                main.categorizedOffers.value is State.Error
        }
        assertEquals("GENERIC_ERROR", error(main.balance.value))
        assertEquals("first", error(main.categorizedOffers.value))
    }

    @Test
    fun anUnknownHostIsNoInternet() {
        // A .invalid host never resolves, so the calls fail as an unknown host, which maps to
        // NO_INTERNET.
        System.setProperty("sportwallet.baseUrl", "http://backend.invalid/api/")
        logIn()
        val main = app.component.knownViewModels.mainViewModel.get()
        waitUntil { main.transactions.value is State.Error && main.balance.value is State.Error }
        assertEquals("NO_INTERNET", error(main.transactions.value))
        assertEquals("NO_INTERNET", error(main.balance.value))
    }
}
