/*
 * Walks the transactions tab of MainActivity_ with one activity and one purchase transaction on
 * the same day. The list must show one day header and both rows, and the screen must show the
 * toolbar balance and the connect button. The test then serves an empty list, pulls to refresh and
 * expects the empty group. Last, it checks that the toolbar shop link leads back to the home tab.
 */
package nl.zalnefen.android.sportwallet.shop

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.zalnefen.android.sportwallet.R
import org.junit.Assert.assertEquals
import org.junit.Test

class TransactionsTest : ShopAppTest() {

    @Test
    fun listsDayWithActivityAndPurchaseThenEmptyOnRefresh() {
        serveShop(transactions = """[{"id": 1, "amount": 1500, "type": "ACTIVITY", "date": 1699963200},
            {"id": 2, "amount": 5000, "type": "PURCHASE", "date": 1699966800, "coupon_code": "RUN10", "offer_name": "Shoes",
             "offer_id": 7, "company_name": "Shoe shop", "discount": 10.0, "discount_type": "PERCENT"}]""")
        val main = startMain()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menuTransactionsFragment
        // Three children: the day header, the purchase and the activity.
        waitUntil { main.findViewById<RecyclerView>(R.id.transactionsRecyclerView)?.childCount == 3 }
        val list = main.findViewById<RecyclerView>(R.id.transactionsRecyclerView)
        val toolbar = main.findViewById<View>(R.id.transactionToolbarInclude)
        assertEquals(listOf("Dinsdag, 14 november 2023"), list.texts(R.id.transactionDateTextView))
        assertEquals(listOf("10% discount at Shoe shop"), list.texts(R.id.purchaseTransactionName))
        assertEquals(listOf("Coupon code: RUN10"), list.texts(R.id.purchaseTransactionCouponCode))
        // Amounts are in metres: 5000 shows as -5 km for a purchase and 1500 as +1,5 km for an
        // activity.
        assertEquals(listOf("-5 km"), list.texts(R.id.purchaseTransactionAmount))
        assertEquals(listOf("+1,5 km"), list.texts(R.id.activityTransactionAmount))
        // The 12345 m balance from serveShop arrives asynchronously, so the toolbar text is waited
        // on.
        waitUntil { toolbar.text(R.id.transactionsBalance) == "12,34 km" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.transactionsConnectStravaButton).visibility)

        serve("GET transactions", """{"data": []}""")
        // The new answer is served first, so the refresh fetches the empty list.
        main.findViewById<SwipeRefreshLayout>(R.id.transactionsSwipeRefreshLayout).pull()
        waitUntil { main.findViewById<View>(R.id.transactionsEmptyGroup).visibility == View.VISIBLE }

        toolbar.findViewById<View>(R.id.transactionsShopTextView).performClick()
        assertEquals(R.id.menuHomeFragment, nav(main).currentDestination!!.id)
    }
}
