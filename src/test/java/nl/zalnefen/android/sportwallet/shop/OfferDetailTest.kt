/*
 * Drives the main screen's offer detail through Robolectric against the backend answers that
 * ShopAppTest serves. Each test opens an offer from the first category row, checks the detail
 * texts, taps purchase and acts on the CustomAlertDialog tagged "Dialog". openOffer must run
 * before purchase, because the purchase button only exists on the detail screen. openOffer also
 * waits until the balance refresh that the detail triggers has settled into State.Success.
 * Requests the server records in the shared requests list are counted under its lock to tell when
 * the app's calls have arrived.
 */
package nl.zalnefen.android.sportwallet.shop

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Coupon
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel
import nl.zalnefen.android.sportwallet.ui.main.home.purchase.PurchaseOfferActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OfferDetailTest : ShopAppTest() {

    /**
     * Counts balance requests under the lock of requests because the server records them from
     * another thread; openOffer compares this count before and after its click.
     */
    private fun balanceCalls() = synchronized(requests) { requests.count { it.path == "/api/users/balance" } }

    /** Opens the offer at [index] and waits until the balance it refreshes on opening is known again. */
    private fun openOffer(main: MainActivity_, index: Int) {
        // With these backend answers the category list has one row, and at least one balance call
        // must already have happened, so the count taken next starts from a settled base.
        waitUntil { main.findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.childCount == 1 && balanceCalls() > 0 }
        val calls = balanceCalls()
        main.findViewById<RecyclerView>(R.id.categoriesRecyclerView).getChildAt(0)
            .findViewById<RecyclerView>(R.id.categoryOffersRecyclerView).getChildAt(index)
            .findViewById<View>(R.id.offerRoot).performClick()
        // Opening an offer is expected to add exactly two balance calls; waiting for that exact
        // number, not just any increase, lets both go out before the looper is drained.
        waitUntil { balanceCalls() == calls + 2 }
        // Drains queued main-thread work so the responses reach the view model before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { ViewModelProvider(main).get(MainViewModel::class.java).balance.value is State.Success }
    }

    /**
     * Null while no dialog with that tag is shown, so it doubles as a wait condition here and in
     * the tests.
     */
    private fun dialog(main: MainActivity_) =
        main.supportFragmentManager.findFragmentByTag("Dialog") as CustomAlertDialog?

    private fun purchase(main: MainActivity_): CustomAlertDialog? {
        // Returns whichever dialog the purchase button shows: confirmation when the balance check
        // passes, insufficient funds when it does not.
        main.findViewById<View>(R.id.purchaseButton).performClick()
        waitUntil { dialog(main) != null }
        return dialog(main)
    }

    @Test
    fun showsOfferBuysAfterConfirmationAndOpensWebshop() {
        serveShop()
        // Offer id 7 is the shoes offer; the coupon in this answer is what PurchaseOfferActivity_
        // must receive as its coupon extra.
        serve("POST offers/7/purchase", """{"data": {"coupon_code": "RUN10", "expires_at": 1700000000}}""")
        val main = startMain()
        openOffer(main, 0)
        assertEquals("10% discount", main.window.decorView.text(R.id.offerDetailName))
        assertEquals("Shoes", main.window.decorView.text(R.id.offerDetailSubtitle))
        assertEquals("Running shoes", main.window.decorView.text(R.id.offerDetailDescription))
        // The price of 5000 metres shows as 5 km on the button.
        assertEquals("Buy for 5 km", main.window.decorView.text(R.id.purchaseButton))

        val confirm = purchase(main)!!
        assertEquals(app.getString(R.string.purchase_dialog_title), confirm.requireView().text(R.id.dialogTitleTextView))
        // Showing the confirmation must not post the purchase; only its positive button does.
        assertNull(request("POST offers/7/purchase"))
        confirm.requireView().findViewById<View>(R.id.dialogPositiveButton).performClick()
        var started: Intent? = null
        // Keeps the intent inside the wait, because reading nextStartedActivity takes it off the
        // queue.
        waitUntil { shadowOf(main).nextStartedActivity?.also { started = it } != null }
        assertEquals(PurchaseOfferActivity_::class.java.name, started!!.component!!.className)
        assertEquals(Coupon("RUN10", 1700000000), started!!.getParcelableExtra<Coupon>("coupon"))
        assertEquals("https://shop.example/shoes", started!!.getStringExtra("url"))

        // The detail's own webshop button sends an outside view intent with the full offer URL
        // instead of opening the in-app purchase screen.
        main.findViewById<View>(R.id.offerDetailWebshopButton).performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://shop.example/shoes", browser.dataString)
    }

    @Test
    fun lowCachedBalanceOrBackendBalanceErrorShowsInsufficientFunds() {
        serveShop()
        // A 400 for the shoes purchase, so in the second half the backend, not the local check,
        // reports insufficient funds.
        serve("POST offers/7/purchase", """[{"detail": "Insufficient balance"}]""", 400)
        val main = startMain()
        // Index 1 is the socks offer at 20000 metres, above the 12345 m balance, so the local
        // check refuses it.
        openOffer(main, 1)
        val tooExpensive = purchase(main)!!
        assertEquals(app.getString(R.string.insufficient_funds_dialog_title), tooExpensive.requireView().text(R.id.dialogTitleTextView))
        tooExpensive.requireView().findViewById<View>(R.id.dialogPositiveButton).performClick()
        waitUntil { dialog(main) == null }
        // The refusal is local: no purchase request for offer 8 was sent.
        assertNull(request("POST offers/8/purchase"))

        // Back to the list to open shoes: its 5000 price fits the balance, so the confirmation
        // shows and the backend's 400 decides.
        nav(main).popBackStack()
        openOffer(main, 0)
        purchase(main)!!.requireView().findViewById<View>(R.id.dialogPositiveButton).performClick()
        // Waits until the request has arrived and the new dialog is attached before its title is
        // read.
        waitUntil { request("POST offers/7/purchase") != null && dialog(main)?.isAdded == true }
        assertEquals(app.getString(R.string.insufficient_funds_dialog_title), dialog(main)!!.requireView().text(R.id.dialogTitleTextView))
    }
}
