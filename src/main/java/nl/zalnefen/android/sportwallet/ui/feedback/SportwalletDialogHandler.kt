/*
 * Builds the three feedback dialogs (the initial question, asking for a reason, asking for a
 * review) with the CustomAlertDialog_ builder and shows them through the activity's support
 * fragment manager. Every listener first closes its dialog and then passes the dialog type and the
 * chosen option to processDialogResult. Any follow-up is left to the manager.
 */
package nl.zalnefen.android.sportwallet.ui.feedback

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager.OPTION_NO
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager.OPTION_NOT_NOW
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager.OPTION_YES
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager.TYPE_INITIAL
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager.TYPE_NEGATIVE_ASK_FOR_REASON
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager.TYPE_POSITIVE_ASK_FOR_REVIEW

/**
 * Sends every button press to the manager as (dialog type, option): the first button is OPTION_YES,
 * the second OPTION_NO and the border button OPTION_NOT_NOW.
 */
class SportwalletDialogHandler(
    private val activity: AppCompatActivity,
    lifecycle: Lifecycle,
    feedbackDialogManager: FeedbackDialogManager
) : FeedbackDialogHandler(activity, lifecycle, feedbackDialogManager) {

    override fun showInitialFeedbackDialog() {
        // Only the initial dialog sets a second button, so only this dialog can report OPTION_NO.
        val dialog = CustomAlertDialog_.builder()
            .title(activity.getString(R.string.feedback_dialog_title))
            .message(activity.getString(R.string.feedback_enjoying_app))
            .firstButtonText(activity.getString(R.string.feedback_dialog_yes))
            .secondButtonText(activity.getString(R.string.feedback_dialog_no))
            .cancelButtonText(activity.getString(R.string.feedback_dialog_not_now))
            .build()

        dialog.setBorderButtonListener {
            // The dialog is dismissed before the result is reported, so it is already closed when
            // the manager handles OPTION_NOT_NOW.
            dismiss()
            feedbackDialogManager.processDialogResult(TYPE_INITIAL, OPTION_NOT_NOW)
        }

        dialog.setFirstButtonListener {
            it.dismiss()
            // All three dialogs report OPTION_YES, so the type tag is what tells the manager which
            // question was answered.
            feedbackDialogManager.processDialogResult(TYPE_INITIAL, OPTION_YES)
        }

        dialog.setSecondButtonListener {
            it.dismiss()
            feedbackDialogManager.processDialogResult(TYPE_INITIAL, OPTION_NO)
        }

        // Nothing appears until this call, and all listeners are attached before it, so every
        // press is handled.
        dialog.show(activity.supportFragmentManager)
    }

    /**
     * Has no second button, so this dialog only ever reports OPTION_YES or OPTION_NOT_NOW.
     */
    override fun showNegativeAskForReasonFeedbackDialog() {
        // Each setter returns the dialog, so the listeners and show are chained here instead of
        // kept in a local variable.
        CustomAlertDialog_.builder()
            .title(activity.getString(R.string.feedback_dialog_title))
            .message(activity.getString(R.string.feedback_tell_why))
            .firstButtonText(activity.getString(R.string.feedback_dialog_yes))
            .cancelButtonText(activity.getString(R.string.feedback_dialog_not_now))
            .build()
            .setBorderButtonListener {
                dismiss()
                // Declining is reported with the same option as on the other dialogs, and only the
                // type tag tells them apart.
                feedbackDialogManager.processDialogResult(TYPE_NEGATIVE_ASK_FOR_REASON, OPTION_NOT_NOW)
            }
            .setFirstButtonListener {
                it.dismiss()
                feedbackDialogManager.processDialogResult(TYPE_NEGATIVE_ASK_FOR_REASON, OPTION_YES)
            }
            .show(activity.supportFragmentManager)
    }

    /**
     * This dialog has the same two buttons as the reason dialog, but its results are tagged
     * TYPE_POSITIVE_ASK_FOR_REVIEW.
     */
    override fun showPositiveAskForReviewFeedbackDialog() {
        val dialog = CustomAlertDialog_.builder()
            .title(activity.getString(R.string.feedback_dialog_title))
            .message(activity.getString(R.string.feedback_leave_review))
            .firstButtonText(activity.getString(R.string.feedback_dialog_yes))
            .cancelButtonText(activity.getString(R.string.feedback_dialog_not_now))
            .build()

        dialog.setBorderButtonListener {
            dismiss()
            feedbackDialogManager.processDialogResult(TYPE_POSITIVE_ASK_FOR_REVIEW, OPTION_NOT_NOW)
        }

        dialog.setFirstButtonListener {
            it.dismiss()
            feedbackDialogManager.processDialogResult(TYPE_POSITIVE_ASK_FOR_REVIEW, OPTION_YES)
        }

        dialog.show(activity.supportFragmentManager)
    }
}
