package nl.zalnefen.android.sportwallet.ui.common.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * A RecyclerView that makes its own decision on when to intercept touches. Down events record the
 * active pointer id and its rounded start position in fields shared with the move handler. Move
 * events intercept only after that pointer has travelled beyond touchSlop along an axis the layout
 * manager can scroll. Once dragging has started, and for all other actions, RecyclerView's own
 * logic applies.
 */
open class VerticalRecyclerView : RecyclerView {
    private var touchSlop: Int = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val conf = ViewConfiguration.get(context)
        touchSlop = conf.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Keeps the local slop in step with the slop RecyclerView uses. Unrecognised constants leave
     * touchSlop unchanged.
     */
    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val conf = ViewConfiguration.get(context)
        when (slopConstant) {
            TOUCH_SLOP_DEFAULT -> touchSlop = conf.scaledTouchSlop
            TOUCH_SLOP_PAGING -> touchSlop = conf.scaledPagingTouchSlop
            else -> {}
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        val e = e ?: return false
        val action = e.actionMasked
        val actionIndex = e.actionIndex

        return when (action) {
            MotionEvent.ACTION_DOWN -> handleDownAction(e)
            MotionEvent.ACTION_POINTER_DOWN -> handlePointerDownAction(e, actionIndex)
            MotionEvent.ACTION_MOVE -> handleMoveAction(e)
            else -> super.onInterceptTouchEvent(e)
        }
    }

    private var pointTouchX: Int = 0
    private var pointTouchY: Int = 0
    private var scrollPointerId: Int = -1

    private fun handleDownAction(e: MotionEvent): Boolean {
        scrollPointerId = e.getPointerId(0)
        // Adding 0.5 before rounding shifts the result up: an x of 10.3 becomes 10.8 and rounds to
        // 11.
        pointTouchX = (e.x + 0.5f).roundToInt()
        pointTouchY = (e.y + 0.5f).roundToInt()
        return super.onInterceptTouchEvent(e)
    }

    /**
     * A second finger going down takes over as the tracked pointer, and the start point is reset
     * to where that finger landed.
     */
    private fun handlePointerDownAction(e: MotionEvent, actionIndex: Int): Boolean {
        scrollPointerId = e.getPointerId(actionIndex)
        pointTouchX = (e.getX(actionIndex) + 0.5f).roundToInt()
        pointTouchY = (e.getY(actionIndex) + 0.5f).roundToInt()
        return super.onInterceptTouchEvent(e)
    }

    private fun handleMoveAction(e: MotionEvent): Boolean {
        val index = e.findPointerIndex(scrollPointerId)
        // If the tracked pointer is missing from this event, the view does not intercept.
        if (index < 0) {
            return false
        }

        val x = (e.getX(index) + 0.5f).roundToInt()
        val y = (e.getY(index) + 0.5f).roundToInt()
        if (this.scrollState != SCROLL_STATE_DRAGGING) {
            val diffX = x - pointTouchX
            val diffY = y - pointTouchY
            var startScroll = false

            // Example with a horizontal-only layout and a slop of 8: diffX = 20 and diffY = 30
            // passes the slop check, but 20 is not greater than 30. No scroll starts, so the
            // mostly vertical gesture stays with the parent.
            if (layoutManager != null && layoutManager!!.canScrollHorizontally() && Math.abs(diffX) > touchSlop) {
                startScroll = layoutManager!!.canScrollVertically() || Math.abs(diffX) > Math.abs(diffY)
            }

            if (layoutManager != null && layoutManager!!.canScrollVertically() && Math.abs(diffY) > touchSlop) {
                if (layoutManager!!.canScrollHorizontally() || Math.abs(diffY) > Math.abs(diffX)) {
                    startScroll = true
                }
            }

            // Only intercept when a scroll should start and the RecyclerView itself intercepts.
            return startScroll && super.onInterceptTouchEvent(e)
        }

        // Already dragging, so RecyclerView's default handling decides.
        return super.onInterceptTouchEvent(e)
    }

}
