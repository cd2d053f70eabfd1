package nl.zalnefen.android.sportwallet.ui.common.base.dialog

import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Basis for all the dialog fragments that contains default behaviour which can be expanded
 * with other functionalities as long as it follow our concept for dialogs
 */
open class BaseDialogFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Reset on every start, so back presses and outside touches never dismiss the dialog,
        // whatever was set before.
        isCancelable = false
        // To apply the overlay background above the current fragment
        val dialog = dialog
        if (dialog != null) {
            // Full-screen window with a transparent background, so the dialog layout draws its own
            // surroundings.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val attributes = dialog.window?.attributes
            if (attributes != null) {
                // Dims the content behind to half strength: 0 means no dim and 1 means fully
                // black.
                attributes.dimAmount = 0.5f
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                // The attributes are reassigned so the window applies the changed values.
                dialog.window?.attributes = attributes
            }
        }
    }
}
