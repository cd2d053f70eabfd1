/*
 * Tests the shop's home screen, using ShopAppTest's serveShop and startMain to supply backend data
 * and launch MainActivity_. The first test follows the balance and the offers per category, a
 * pull-to-refresh that fetches a category's offers again, and navigation to transactions and
 * platform management. The second test shows a linked user whose category call fails.
 */
package nl.zalnefen.android.sportwallet.shop

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.zalnefen.android.sportwallet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class HomeTest : ShopAppTest() {

    @Test
    fun showsBalanceAndOffersPerCategoryRefreshesAndLeadsOn() {
        serveShop()
        val main = startMain()
        val toolbar = main.findViewById<View>(R.id.homeToolbarInclude)
        val list = main.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        // Waits for one category row and the formatted balance, which uses a comma as the decimal
        // separator and a km suffix.
        waitUntil { list.childCount == 1 && toolbar.text(R.id.homeBalance) == "12,34 km" }
        val offers = list.getChildAt(0).findViewById<RecyclerView>(R.id.categoryOffersRecyclerView)
        assertEquals(listOf("Sport"), list.texts(R.id.categoryName))
        assertEquals(listOf("10% Shoes", "€5 Socks"), offers.texts(R.id.offerName))
        assertEquals(listOf("5 km", "20 km"), offers.texts(R.id.offerPrice))
        assertEquals("Bearer token", request("GET categories/1/offers")!!.getHeader("Authorization"))
        assertEquals(View.VISIBLE, toolbar.findViewById<View>(R.id.homeStravaConnectGroup).visibility)

        // Re-stubs the offers route with only the socks offer, so the list changes only if the
        // pull fetches again.
        serve("GET categories/1/offers", """{"data": [$socks]}""")
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout)
        swipe.pull()
        waitUntil { !swipe.isRefreshing && offers.texts(R.id.offerName) == listOf("€5 Socks") }

        toolbar.findViewById<View>(R.id.homeTransactionsTextView).performClick()
        assertEquals(R.id.menuTransactionsFragment, nav(main).currentDestination!!.id)
        nav(main).popBackStack()
        // After popping back, the test waits until the button can be found again before clicking
        // it.
        waitUntil { main.findViewById<View>(R.id.homeConnectWithStravaButton) != null }
        main.findViewById<View>(R.id.homeConnectWithStravaButton).performClick()
        assertEquals(R.id.managePlatformsFragment, nav(main).currentDestination!!.id)
    }

    @Test
    fun connectedUserGetsNoStravaButtonAndErrorsAsToasts() {
        serveShop()
        prefs.edit().putBoolean("strava", true).commit()
        serve("GET categories", """[{"detail": "boom"}]""", 500)
        val main = startMain()
        waitUntil { !main.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).isRefreshing }
        assertEquals(app.getString(R.string.api_error_unknown), ShadowToast.getTextOfLatestToast())
        // With strava set, the connect group is hidden, and the failing categories call appears as
        // the unknown-error toast.
        assertEquals(View.GONE, main.findViewById<View>(R.id.homeStravaConnectGroup).visibility)
    }
}
