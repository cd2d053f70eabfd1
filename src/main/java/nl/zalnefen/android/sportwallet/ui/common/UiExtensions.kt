/*
 * Makes an activity draw behind a transparent status bar, with dark icons as an option.
 */
package nl.zalnefen.android.sportwallet.ui.common

import android.app.Activity
import android.graphics.Color
import android.view.View

@JvmOverloads
fun Activity.makeFullscreenImmersive(lightStatusBar: Boolean = false) {
    window.decorView.apply {
        systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or (if (lightStatusBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0)
    }
    window.statusBarColor = Color.TRANSPARENT
}
