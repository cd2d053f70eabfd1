package nl.zalnefen.android.sportwallet.util.extensions

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the current view to its left side.
 * This also makes sure that any view in a recyclerview always works based on the current scroll position.
 *
 * @param position Position in the list snapping should occur
 */
fun RecyclerView.snapToStart(position: Int = 0, snapMode: Int = RecyclerView.NO_POSITION) {
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        // The default NO_POSITION (-1) equals LinearSmoothScroller.SNAP_TO_START, so by default
        // the item aligns with the start.
        override fun getVerticalSnapPreference(): Int = snapMode

        override fun getHorizontalSnapPreference(): Int = snapMode
    }

    smoothScroller.setTargetPosition(position)
    // Without a layout manager nothing scrolls.
    layoutManager?.startSmoothScroll(smoothScroller)
}

/**
 * Changes the visibility of a view to visible.
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Changes the visibility of a view to invisible.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Changes the visibility of a view to gone.
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * Removes the top padding applied by the system to the current view.
 */
fun View.removeSystemPaddingTop() {
    // Only the top inset is set to 0 before dispatching, so this view and its children skip status
    // bar padding while the other sides stay.
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        // Pass the insets down to any child views.
        return@setOnApplyWindowInsetsListener ViewCompat.onApplyWindowInsets(this, insets.replaceSystemWindowInsets(insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight, insets.systemWindowInsetBottom))
    }
}

/**
 * Registers a callback to be invoked when this view is clicked.
 * Doesn't invoke the callback if the [View] gets clicked again within [debounceTime].
 *
 * @param debounceTime the minimum time between two clicks before the callback can be executed again
 * @param onViewClicked the callback that handles the click event
 */
inline fun View.onClick(debounceTime: Long = 667L, crossinline onViewClicked: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Starts at 0, so the first click always passes, since elapsedRealtime counts from boot.
        private var lastClickTime: Long = 0
        override fun onClick(v: View) {
            // Example: clicks at 1000 and 1500 ms give 500 < 667, so the second click is dropped
            // and the window is not reset.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            else onViewClicked()
            // Set after the callback, so the window starts when the callback returns.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Makes the TextView visible and sets the text.
 *
 * @param text The text displayed in the TextView
 */
fun TextView.visible(text: String) {
    visibility = View.VISIBLE
    this.text = text
}
