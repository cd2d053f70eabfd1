package nl.zalnefen.android.sportwallet.util.extensions

import android.widget.ScrollView

/**
 * Smoothly scrolls the scrollview all the way down to the bottom of its last child
 */
fun ScrollView.scrollToBottom() {
    // Requires at least one child.
    val lastChild = getChildAt(childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    // Pixels of content still below the visible area.
    val delta = bottom - (scrollY + height)
    smoothScrollBy(0, delta)
}
