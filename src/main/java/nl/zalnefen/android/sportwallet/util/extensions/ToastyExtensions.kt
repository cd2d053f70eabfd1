package nl.zalnefen.android.sportwallet.util.extensions

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import es.dmoral.toasty.Toasty

/**
 * Shows a toast message.
 *
 * @param error ID of error string
 */
fun Fragment.toastyError(@StringRes error: Int) {
    // context is null while the fragment is detached, and then no toast is shown.
    context?.let {
        Toasty.error(it, error).show()
    }
}

/**
 * Shows a toast message.
 *
 * @param error String to show
 */
fun Fragment.toastyError(error: String) {
    context?.let {
        Toasty.error(it, error).show()
    }
}
