/*
 * Base for the shop tests: serveShop logs in and queues backend answers for balance, categories,
 * offers and transactions. startMain then launches MainActivity_ against them, and the rest are
 * view and navigation helpers. serveShop must be called before startMain, because the screen
 * starts loading during setup. The two offer JSON strings are fields so tests can rely on their
 * ids 7 and 8 and their prices of 5000 and 20000 metres.
 */
package nl.zalnefen.android.sportwallet.shop

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.Duration
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A logged-in user with a shop backend: one category holding a 10% and a EUR 5 offer, 12.345 m balance. */
abstract class ShopAppTest : AppTest() {
    /**
     * The URL has no scheme, so tests that open it expect https to be added.
     */
    val shoes = """{"id": 7, "name": "Shoes", "description": "Running shoes", "discount": 10.0, "category_id": 1,
        "url": "shop.example/shoes", "image": "", "thumbnail_image": "", "price": 5000, "discount_type": "PERCENT"}"""
    val socks = """{"id": 8, "name": "Socks", "description": "", "discount": 5.0, "category_id": 1,
        "url": "https://socks.example", "image": "", "thumbnail_image": "", "price": 20000, "discount_type": "EURO"}"""

    /**
     * The defaults give a balance of 12345 metres and no transactions; a test can pass its own
     * transactions JSON array.
     */
    fun serveShop(balance: Int = 12345, transactions: String = "[]") {
        logIn()
        serve("GET users/balance", """{"data": {"balance": $balance}}""")
        serve("GET categories", """{"data": [{"id": 1, "name": "Sport"}]}""")
        serve("GET categories/1/offers", """{"data": [$shoes, $socks]}""")
        serve("GET transactions", """{"data": $transactions}""")
    }

    fun startMain(): MainActivity_ {
        val main = Robolectric.buildActivity(MainActivity_::class.java).setup().get()
        // Advances past the click guards at once, so the first taps in a test are not ignored.
        passClickGuards()
        return main
    }

    /** Lets time pass beyond the screens' 667 ms click guards. */
    fun passClickGuards() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun nav(main: MainActivity_) = Navigation.findNavController(main, R.id.mainNavHostFragment)

    /**
     * Reads the given TextView from each laid-out child and skips rows without it, so one call
     * collects one row type from a mixed list.
     */
    fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}

/** Pulls to refresh as a swipe would: calls the layout's refresh listener. */
fun SwipeRefreshLayout.pull() {
    // Reads the private listener field by reflection because the layout offers no public way to
    // fire it; setting isRefreshing first matches what a real swipe shows.
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
