package nl.zalnefen.android.sportwallet.ui.common.customviews

import android.content.Context
import android.util.AttributeSet

/**
 * A horizontal recyclerView that ignores requests to disallow intercepting touch events
 */
class NestedHorizontalRecyclerView : VerticalRecyclerView {
    constructor (context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Requests from child views are dropped and not passed upward, so this view and its ancestors
     * can still intercept the gesture.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Ignored, so the parent keeps intercepting touch events
    }
}
