/*
 * Binds a date header row by splitting the item's preformatted date string into a bold leading
 * part and a plain trailing part, joined in one spannable text.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions.viewholders

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.adapter.DateItem
import nl.zalnefen.android.sportwallet.ui.common.base.MultipleTypeViewHolder
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItem

class DateItemViewHolder(override val containerView: View) :
    MultipleTypeViewHolder<TransactionItem>(containerView), LayoutContainer {

  override fun bind(item: TransactionItem) {

    val dateItem = item as DateItem

    // format the date to separate time and day
    // the string builder sets the day font to bold
    val date = dateItem.dateFormatted.substringBefore(" ")
    // substringBefore stops at the first space and substringAfter starts after the first comma, so
    // "A B, C" gives a bold "A" followed by " C", and "B" is dropped. A missing delimiter yields
    // the whole string.
    val time = dateItem.dateFormatted.substringAfter(",")
    val builder = SpannableStringBuilder()
    // The exclusive end stops the bold span from covering the time appended right after it.
    builder.append(date, StyleSpan(Typeface.BOLD), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        .append(time)

    // set formatted date to view
    containerView.findViewById<TextView>(R.id.transactionDateTextView).text = builder
  }
}
