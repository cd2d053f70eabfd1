/*
 * A FrameLayout that always measures to the full width it is offered and to a height equal to the
 * system status bar height. Its children are measured against that exact height.
 */
package nl.zalnefen.android.sportwallet.ui.common.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class StatusBarSafetyView
@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val statusBarHeight: Int
        get() {

            var result = 0
            // Looks up the platform dimension by name. If it is not found the id is 0 and the view
            // measures zero pixels tall.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
            return result
        }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY))
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusBarHeight)
    }
}
