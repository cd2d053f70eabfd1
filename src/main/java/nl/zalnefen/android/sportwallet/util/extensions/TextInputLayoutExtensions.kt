package nl.zalnefen.android.sportwallet.util.extensions

import android.content.Context
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import nl.zalnefen.android.sportwallet.R

/**
 * Highlights [inputLayout] by turning input text and hint text red.
 *
 */
fun highlight(
    context: Context,
    inputLayout: TextInputLayout? = null
) {
    inputLayout?.apply {
        // A single space instead of empty text, because TextInputLayout ignores an empty error
        // while errors are disabled, so no error state would start.
        error = " "
        editText?.apply {
            setTextColor(context.getColor(R.color.colorError))
            setHintTextColor(context.getColor(R.color.colorError))
            // When several fields are highlighted in turn, the last one keeps focus.
            requestFocus()
        }
    }
}

/**
 * Removes red input and hint text from [inputLayout] and optionally hides
 * [errorTextView].
 *
 */
fun removeHighlight(
    context: Context,
    inputLayout: TextInputLayout? = null,
    errorTextView: TextView? = null
) {
    inputLayout?.apply {
        error = null
        editText?.apply {
            setTextColor(context.getColor(R.color.colorPrimary))
            setHintTextColor(context.getColor(R.color.neutralGrey))
        }
    }
    errorTextView?.gone()
}
