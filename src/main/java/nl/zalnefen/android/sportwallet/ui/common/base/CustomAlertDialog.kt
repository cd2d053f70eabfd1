/*
 * Shows a non-cancelable alert dialog whose title, HTML-formatted message and info text, and up to
 * three button labels come from fragment arguments. Any text left null hides its view. Click
 * listeners are stored through chainable setters before the dialog is shown. Each click handler
 * passes the dialog itself to the matching listener, so dismissing is up to the listener. init
 * fills the views once the layout has been inflated.
 */
package nl.zalnefen.android.sportwallet.ui.common.base

import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.button.MaterialButton
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.common.base.dialog.BaseDialogFragment
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

/**
 * A generic alert dialog.
 */
@EFragment(R.layout.dialog_custom_alert)
open class CustomAlertDialog : BaseDialogFragment() {

    // title of the dialog
    @FragmentArg
    lateinit var title: String

    /**
     * Rendered as compact HTML; null hides the message view.
     */
    @FragmentArg
    protected var message: String? = null

    @FragmentArg
    protected var infoMessage: String? = null

    @FragmentArg
    protected var firstButtonText: String? = null
    /**
     * Called with this dialog when the positive button is clicked. It stays null, and the click
     * does nothing, until it is set here or through setFirstButtonListener.
     */
    var firstButtonListener: ((dialog: CustomAlertDialog) -> Unit)? = null

    @FragmentArg
    protected var secondButtonText: String? = null
    private var secondButtonListener: ((dialog: CustomAlertDialog) -> Unit)? = null

    @FragmentArg
    protected var cancelButtonText: String? = null
    private var closeButtonListener: ((dialog: CustomAlertDialog) -> Unit)? = null

    @AfterViews
    fun init() {

        // Stops a back press from dismissing the dialog; onBackgroundClicked also checks this flag
        // before dismissing.
        isCancelable = false

        // Set dialog title
        requireView().findViewById<TextView>(R.id.dialogTitleTextView).text = title

        // Set the dialog message
        if (message == null) requireView().findViewById<TextView>(R.id.dialogMessageTextView).gone()
        // The text is set even when the view is hidden. A null message falls back to an empty
        // string, so fromHtml always receives a non-null source.
        requireView().findViewById<TextView>(R.id.dialogMessageTextView).text =
                HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Set the dialog info message
        if (infoMessage != null) {
            // Both branches set visibility explicitly, so the result does not depend on the
            // layout's default for this view.
            requireView().findViewById<TextView>(R.id.dialogInfoTextView).visible()
            requireView().findViewById<TextView>(R.id.dialogInfoTextView).text =
                    HtmlCompat.fromHtml(infoMessage!!, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<TextView>(R.id.dialogInfoTextView).gone()
        }

        // Set button 1 title
        if (firstButtonText != null) {
            // A null label hides the button, so its listener can never be reached from the UI.
            requireView().findViewById<MaterialButton>(R.id.dialogPositiveButton).text = firstButtonText!!
        } else {
            requireView().findViewById<MaterialButton>(R.id.dialogPositiveButton).gone()
        }

        // Set button 2 title
        if (secondButtonText != null) {
            requireView().findViewById<MaterialButton>(R.id.dialogNegativeButton).text = secondButtonText!!
        } else {
            requireView().findViewById<MaterialButton>(R.id.dialogNegativeButton).gone()
        }

        // Set cancel button title
        if (cancelButtonText != null) {
            requireView().findViewById<MaterialButton>(R.id.dialogCancelButton).text = cancelButtonText!!
        } else {
            requireView().findViewById<MaterialButton>(R.id.dialogCancelButton).gone()
        }
    }

    /**
     * Returns this so calls can be chained, for example dialog.setFirstButtonListener {
     * it.dismiss() }.show(fragmentManager).
     */
    fun setFirstButtonListener(listener: (dialog: CustomAlertDialog) -> Unit): CustomAlertDialog {
        firstButtonListener = listener
        return this
    }

    fun setSecondButtonListener(listener: (dialog: CustomAlertDialog) -> Unit): CustomAlertDialog {
        secondButtonListener = listener
        return this
    }

    /**
     * Takes a lambda with receiver, so inside it the dialog is this. The same function type fits
     * the (CustomAlertDialog) -> Unit field. The cancel button triggers it.
     */
    fun setBorderButtonListener(listener: CustomAlertDialog.() -> Unit): CustomAlertDialog {
        closeButtonListener = listener
        return this
    }

    /**
     * Show the dialog.
     */
    fun show(fragmentManager: FragmentManager) = super.show(fragmentManager, DEFAULT_DIALOG_TAG)
    /**
     * Uses the same tag as the FragmentManager overload, so either way the dialog can be found
     * again by DEFAULT_DIALOG_TAG.
     */
    fun show(fragmentTransaction: FragmentTransaction) {
        super.show(fragmentTransaction, DEFAULT_DIALOG_TAG)
    }

    /**
     * On first button clicked in dialog. This is the most positive button.
     */
    @Click(R.id.dialogPositiveButton)
    protected fun onFirstButtonClick() {
        // Does nothing when no listener has been set.
        firstButtonListener?.invoke(this)
    }

    /**
     * On second button clicked in dialog. This is the negative button.
     */
    @Click(R.id.dialogNegativeButton)
    protected fun onSecondButtonClick() {
        secondButtonListener?.invoke(this)
    }

    @Click(R.id.dialogCancelButton)
    protected fun onCloseButtonClick() {
        closeButtonListener?.invoke(this)
    }

    /**
     * On background clicked dismiss the dialog.
     */
    @Click(R.id.dialogBackground)
    protected fun onBackgroundClicked() {
        // Dismisses only when isCancelable is true, which init sets to false.
        if (isCancelable) {
            dismiss()
        }
    }

    companion object {

        // dialog tag
        @JvmStatic
        var DEFAULT_DIALOG_TAG = "Dialog"
            private set
    }
}
