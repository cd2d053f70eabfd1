/*
 * Shows a purchased coupon's code and expiry date, and opens the webshop page for it. Both methods
 * run after the layout is set. initCoupon reads the coupon extra, and the button opens
 * WebshopActivity_ with the url extra passed as OFFER_URL.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.purchase

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import nl.zalnefen.android.base.ui.mvvm.MvvmActivity
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Coupon
import nl.zalnefen.android.sportwallet.ui.main.home.webshop.WebshopActivity_
import nl.zalnefen.android.sportwallet.util.DateUtils
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

/**
 * Shows the coupon of a purchased offer. The navigation component passes "coupon" and "url" as
 * intent extras.
 */
@EActivity(R.layout.activity_purchase_offer)
open class PurchaseOfferActivity : MvvmActivity() {

    @AfterViews
    fun initCoupon() {
        // Without a coupon extra, both texts keep their layout values.
        val coupon = intent.getParcelableExtra<Coupon>("coupon") ?: return
        findViewById<TextView>(R.id.purchaseOfferCouponCodeText).text = coupon.couponCode
        findViewById<TextView>(R.id.purchaseOfferExpiryText).text =
            getString(R.string.purchase_offer_expires_at, DateUtils.getDate(coupon.expiresAt, false))
    }

    @AfterViews
    fun initWebshopButton() {
        findViewById<MaterialButton>(R.id.purchaseOfferWebshopButton).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                // Clicks within 667 ms of the last accepted one are ignored. For example, a second
                // tap 300 ms later does nothing, while one 700 ms later opens the page again.
                if (SystemClock.elapsedRealtime() - lastClickTime < 667) return
                WebshopActivity_.intent(this@PurchaseOfferActivity)
                    .extra("OFFER_URL", intent.getStringExtra("url"))
                    .start()
                // The time is recorded only after a start, so ignored taps do not extend the wait.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }
}
