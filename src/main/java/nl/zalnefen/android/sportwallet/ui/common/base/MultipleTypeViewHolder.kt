package nl.zalnefen.android.sportwallet.ui.common.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Generic ViewHolder for adapters with multiple view items.
 */
abstract class MultipleTypeViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Called with each item shown in this holder's itemView; a holder may be bound many times.
     */
    abstract fun bind(item: T)
}
