/*
 * Exercises MainViewModel and the data models without any screen: transaction grouping, offer
 * refreshes, the purchase balance check, parcel round trips, type mappings, and Dutch number and
 * date formatting. The view model comes from the app's component and starts loading from the
 * served backend as soon as it is obtained. Each test therefore serves its answers before calling
 * mainViewModel and then waits on the LiveData state.
 */
package nl.zalnefen.android.sportwallet.shop

import android.os.Parcel
import android.os.Parcelable
import java.util.TimeZone
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.data.models.Transaction
import nl.zalnefen.android.sportwallet.data.models.adapter.DateItem
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItemTypes
import nl.zalnefen.android.sportwallet.util.DateUtils
import nl.zalnefen.android.sportwallet.util.extensions.convertFromMeterstoKilometers
import nl.zalnefen.android.sportwallet.util.extensions.toDiscountCurrency
import nl.zalnefen.android.sportwallet.util.extensions.toDisplayFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ShopRulesTest : AppTest() {
    private val day = 1699963200L // Tuesday 14 November 2023, 12:00 UTC

    /**
     * Obtains MainViewModel from the component's provider rather than through an activity.
     */
    private fun mainViewModel() = app.component.knownViewModels.mainViewModel.get()

    @Test
    fun transactionsAreGroupedUnderDayHeadersNewestFirst() {
        // Three transactions over two days, given out of order: id 2 is a day later than id 1, and
        // id 3 is an hour after id 1.
        serve("GET transactions", """{"data": [{"id": 1, "amount": 100, "type": "ACTIVITY", "date": $day},
            {"id": 2, "amount": 200, "type": "ACTIVITY", "date": ${day + 86400}},
            {"id": 3, "amount": 300, "type": "PURCHASE", "date": ${day + 3600}}]}""")
        val vm = mainViewModel()
        waitUntil { vm.transactions.value is State.Success }
        val (t1, t2, t3) = listOf(Transaction(1, 100, "ACTIVITY", day), Transaction(2, 200, "ACTIVITY", day + 86400),
            Transaction(3, 300, "PURCHASE", day + 3600))
        // Expected order: a header for the later day with id 2, then a header for the earlier day
        // with id 3 before id 1, because within a day the newer transaction comes first.
        assertEquals(listOf(DateItem(DateUtils.getDate(day + 86400)), t2, DateItem(DateUtils.getDate(day)), t3, t1),
            (vm.transactions.value as State.Success).data)
    }

    @Test
    fun offerRefreshesHandOutNewListsWithoutDuplicates() {
        serve("GET categories", """{"data": [{"id": 1, "name": "Sport"}, {"id": 2, "name": "Food"}]}""")
        serve("GET categories/1/offers", """{"data": []}""")
        serve("GET categories/2/offers", """{"data": []}""")
        val vm = mainViewModel()
        // Null until the offers are in State.Success, so it works as a wait condition.
        fun names() = (vm.categorizedOffers.value as? State.Success)?.data?.map { it.name }
        waitUntil { names() == listOf("Sport", "Food") }
        val first = (vm.categorizedOffers.value as State.Success).data
        // Two refreshes in a row must not append the categories twice.
        vm.refreshOffers()
        vm.refreshOffers()
        // Three calls for category 2 means the first load plus one for each refresh.
        waitUntil { synchronized(requests) { requests.count { it.path == "/api/categories/2/offers" } } == 3 && names()?.size ?: 0 >= 2 }
        assertEquals(listOf("Sport", "Food"), names())
        // The list handed out first is unchanged, so each refresh posts a new list rather than
        // changing the old one.
        assertEquals(listOf("Sport", "Food"), first.map { it.name })
    }

    @Test
    fun purchaseNeedsAKnownBalanceOfAtLeastThePrice() {
        serve("GET users/balance", """{"data": {"balance": 5000}}""")
        val vm = mainViewModel()
        waitUntil { (vm.balance.value as? State.Success)?.data == 5000 }
        // With a balance of 5000, purchases at 4000 and 5000 are allowed but 5001 is not, so a
        // price equal to the balance is enough.
        assertEquals(listOf(true, true, false), listOf(4000, 5000, 5001).map { vm.attemptPurchase(Offer(price = it)).value })

        // A 500 answer turns the balance into State.Error.
        serve("GET users/balance", """[{"detail": "down"}]""", 500)
        vm.refreshBalance()
        waitUntil { vm.balance.value is State.Error }
        // With the balance unknown, only a price of zero is allowed.
        assertEquals(listOf(true, false), listOf(0, 1).map { vm.attemptPurchase(Offer(price = it)).value })
    }

    @Test
    fun transactionsAndOffersSurviveParcelsWithAndWithoutOptionalFields() {
        for (item in listOf<Parcelable>(
            Transaction(2, 5000, "PURCHASE", day, "RUN10", "Shoes", 7, "Shoe shop", 10f, "PERCENT"),
            Transaction(1, 1500, "ACTIVITY", day, offerId = null),
            Offer(7, "Shoes", "Running", 10f, 1, "shop.example", "img", "thumb", 5000, "PERCENT"),
            Offer(8, "Socks", null, null, null, discountType = null)
        )) {
            // Writes each item into a parcel and reads it back, covering filled and null optional
            // fields; the comparison relies on the models' equals.
            val parcel = Parcel.obtain()
            parcel.writeParcelable(item, 0)
            // Rewinds the parcel so reading starts at the written data.
            parcel.setDataPosition(0)
            assertEquals(item, parcel.readParcelable<Parcelable>(javaClass.classLoader))
            parcel.recycle()
        }
    }

    @Test
    fun transactionAndDiscountTypesAndOfferUrls() {
        // An empty type falls back to the ACTIVITY view type.
        assertEquals(listOf(TransactionItemTypes.ACTIVITY, TransactionItemTypes.PURCHASE, TransactionItemTypes.ACTIVITY),
            listOf("ACTIVITY", "PURCHASE", "").map { Transaction(type = it).viewType })
        // An unknown type throws when the Transaction is constructed.
        assertThrows(IllegalStateException::class.java) { Transaction(type = "REFUND") }
        assertEquals("€%", "EURO".toDiscountCurrency() + "PERCENT".toDiscountCurrency())
        // Discount type names are case sensitive.
        assertThrows(IllegalArgumentException::class.java) { "euro".toDiscountCurrency() }
        // getActualUrl adds https only when the URL has no scheme and keeps http and https URLs as
        // they are.
        assertEquals(listOf("https://shop.example", "http://shop.example", "https://shop.example/a"),
            listOf("shop.example", "http://shop.example", "https://shop.example/a").map { Offer(url = it).getActualUrl() })
    }

    @Test
    fun metresShowAsDutchKilometresAndDatesInDutchLocalTime() {
        // Metres become kilometres with a dot for thousands and a comma for decimals, and extra
        // decimals are cut off, not rounded: 1234567 m gives 1.234,56 and 999 m gives 0,99, while
        // whole values such as 5000 m show no decimals.
        assertEquals(listOf("1.234,56", "1,5", "0,99", "5", "0"),
            listOf(1234567, 1500, 999, 5000, 0).map { it.convertFromMeterstoKilometers() })
        // toDisplayFormat keeps two decimals when there is a fraction but shows zero as a plain 0.
        assertEquals(listOf("1.234,50", "0,50", "0"), listOf(1234.5f, 0.5f, 0f).map { it.toDisplayFormat() })
        val zone = TimeZone.getDefault()
        // Fixes the default zone so the local day does not depend on the machine; finally restores
        // it so other tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))
        try {
            assertEquals("Dinsdag, 14 november 2023", DateUtils.getDate(day))
            // In Amsterdam this moment falls after midnight, so the next day is shown; the false
            // argument leaves out the weekday.
            assertEquals("15 november 2023", DateUtils.getDate(day + 41400, false)) // 23:30 UTC
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
