/*
 * Marks the first occurrence of a substring in a SpannableString, either as a clickable span that
 * runs a callback or as a coloured span. Either kind can also draw the text in fake bold.
 */
package nl.zalnefen.android.sportwallet.util.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt

fun SpannableString.withClickableLinkSpan(
    clickablePart: String,
    @ColorInt color: Int = 0,
    underlineEnabled: Boolean = false,
    boldEnabled: Boolean = false,
    onSpanClicked: () -> Unit
) {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onSpanClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // These flags are set after the superclass styling, so they replace its default
            // underline.
            ds.isUnderlineText = underlineEnabled
            ds.isFakeBoldText = boldEnabled
        }
    }
    val indexClickablePart = this.indexOf(clickablePart)
    this.setSpan(clickableSpan, indexClickablePart, indexClickablePart + clickablePart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // A colour of zero adds no ForegroundColorSpan, so the link colour from ClickableSpan stays.
    if (color != 0) this.setSpan(ForegroundColorSpan(color), indexClickablePart, indexClickablePart + clickablePart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.colorSubstring(
    substring: String,
    @ColorInt color: Int = 0,
    boldEnabled: Boolean = false
) {
    val colorSpan = object : ForegroundColorSpan(color) {
        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            textPaint.isFakeBoldText = boldEnabled
        }
    }
    // Only the first match is coloured. For "a b a" with substring "a", the span covers index 0 to
    // 1.
    val indexOfSubstring = this.indexOf(substring)
    this.setSpan(colorSpan, indexOfSubstring, indexOfSubstring + substring.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
