/*
 * Checks the screens reached after a purchase and from About, outside the main flow.
 * PurchaseOfferActivity_ is built directly from an intent carrying a Coupon and an offer URL. The
 * intent it starts is then fed back into Robolectric.buildActivity to build WebshopActivity_, so
 * the extras passed between the screens are checked end to end. The About link is clicked through
 * its span, and its intent is captured the same way.
 */
package nl.zalnefen.android.sportwallet.shop

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Coupon
import nl.zalnefen.android.sportwallet.ui.main.home.purchase.PurchaseOfferActivity_
import nl.zalnefen.android.sportwallet.ui.main.home.webshop.WebshopActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PurchaseAndWebshopTest : ShopAppTest() {

    @Test
    fun purchaseScreenShowsCouponAndOpensWebshopOnOfferUrl() {
        val purchase = Robolectric.buildActivity(PurchaseOfferActivity_::class.java,
            Intent(app, PurchaseOfferActivity_::class.java).putExtra("coupon", Coupon("RUN10", 1699963200))
                .putExtra("url", "https://shop.example/shoes")).setup().get()
        assertEquals("RUN10", purchase.window.decorView.text(R.id.purchaseOfferCouponCodeText))
        // The expiry text is formatted from the coupon's epoch seconds.
        assertEquals("Valid until 14 november 2023", purchase.window.decorView.text(R.id.purchaseOfferExpiryText))
        // The webshop button ignores clicks until the click guard time has passed since the screen
        // started, so time is advanced first.
        passClickGuards()
        purchase.findViewById<TextView>(R.id.purchaseOfferWebshopButton).performClick()
        val next = shadowOf(purchase).nextStartedActivity
        assertEquals(WebshopActivity_::class.java.name, next.component!!.className)

        // Builds the webshop from the captured intent, so the URL only reaches it through the
        // intent's extras.
        val webshop = Robolectric.buildActivity(WebshopActivity_::class.java, next).setup().get()
        assertEquals("https://shop.example/shoes", shadowOf(webshop.findViewById<WebView>(R.id.webshopWebView)).lastLoadedUrl)
        // The toolbar shows only the host part of the loaded URL.
        assertEquals("shop.example", webshop.window.decorView.text(R.id.webshopToolbarWebsite))
        webshop.findViewById<TextView>(R.id.webshopToolbarExit).performClick()
        assertTrue(webshop.isFinishing)
    }

    @Test
    fun aboutWebsiteLinkOpensWebshop() {
        serveShop()
        val main = startMain()
        nav(main).navigate(R.id.aboutFragment)
        waitUntil { main.findViewById<TextView>(R.id.designAndDevelopmentText) != null }
        val text = main.findViewById<TextView>(R.id.designAndDevelopmentText)
        (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(text) }
        var next: Intent? = null
        waitUntil { shadowOf(main).nextStartedActivity?.also { next = it } != null }
        assertEquals(WebshopActivity_::class.java.name, next!!.component!!.className)
        // This link passes a bare host without a scheme under the OFFER_URL extra.
        assertEquals("www.example.com", next!!.getStringExtra("OFFER_URL"))
    }
}
