/*
 * Shows a web page from the "OFFER_URL" intent extra full-screen in an embedded WebView, with a
 * toolbar label and an exit button. Each of the three @AfterViews methods sets up one independent
 * part once the layout is bound: immersive mode, the WebView and label, and the debounced close
 * button.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.webshop

import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import nl.zalnefen.android.base.ui.mvvm.MvvmActivity
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.util.extensions.toShortUrl
import nl.zalnefen.android.sportwallet.util.extensions.toUrl
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_webshop)
open class WebshopActivity : MvvmActivity() {

    @AfterViews
    fun initStatusBar() {
        makeFullscreenImmersive()
    }

    @AfterViews
    fun initWebView() {
        val webshopWebView = findViewById<WebView>(R.id.webshopWebView)
        // A plain WebViewClient makes links open inside this WebView instead of being handed off
        // to another app.
        webshopWebView.webViewClient = WebViewClient()
        webshopWebView.settings.domStorageEnabled = true
        webshopWebView.settings.javaScriptEnabled = true
        webshopWebView.overScrollMode = View.OVER_SCROLL_NEVER
        // When the extra is missing, toUrl is never called, offerUrl stays null and the WebView
        // stays blank.
        val offerUrl = intent.getStringExtra("OFFER_URL")?.toUrl()

        if (offerUrl != null) {
            webshopWebView.loadUrl(offerUrl)
        }

        val webshopToolbarWebsite = findViewById<TextView>(R.id.webshopToolbarWebsite)
        // The extra is read again here, so a missing extra leaves the label text null.
        webshopToolbarWebsite.text = intent.getStringExtra("OFFER_URL")?.toShortUrl()
    }

    @AfterViews
    fun initBackButton() {
        val webshopToolbarExit = findViewById<TextView>(R.id.webshopToolbarExit)
        webshopToolbarExit.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                // Ignore repeated taps within the debounce window
                if (SystemClock.elapsedRealtime() - lastClickTime < 667) return
                finish()
                // The time is stamped after finish(), so a second tap 400 ms later is dropped
                // rather than finishing again.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }
}
