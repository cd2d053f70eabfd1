package nl.zalnefen.android.sportwallet.ui.common.customviews

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A [LinearLayoutManager] that lays out extra space off screen to pre-cache views while scrolling
 */
class PreCachingLayoutManager : LinearLayoutManager {

    private val defaultExtraLayoutSpace = 600
    /**
     * -1 means unset. Any value of 0 or below falls back to defaultExtraLayoutSpace.
     */
    private var extraLayoutSpace = -1
    private var context: Context? = null

    /**
     * Default constructor
     */
    constructor(context: Context?) : super(context) {
        this.context = context
    }

    /**
     * Set the extra layout space used for pre-caching
     */
    constructor(context: Context, extraLayoutSpace: Int) : super(context) {
        this.context = context
        this.extraLayoutSpace = extraLayoutSpace
    }

    /**
     * Constructor with orientation and layout direction
     */
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
        this.context = context
    }

    /**
     * Set the extra layout space used for pre-caching
     */
    fun setExtraLayoutSpace(extraLayoutSpace: Int) {
        this.extraLayoutSpace = extraLayoutSpace
    }

    /**
     * Extra pixels laid out beyond the visible area, so views are created before they scroll in,
     * at the cost of memory. For example, -1 or 0 gives 600 and 1200 gives 1200.
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int = if (extraLayoutSpace <= 0) defaultExtraLayoutSpace else extraLayoutSpace
}
