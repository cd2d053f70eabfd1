package nl.zalnefen.android.sportwallet.ui.feedback

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_

/**
 * Sends every button press to the manager as (dialog, result). Dialog codes: 0 initial, 1 ask for
 * review, 2 ask for reason. Result codes: 1 first button, 0 second button, 2 border button.
 */
class SportwalletDialogHandler(
    private val activity: AppCompatActivity,
    lifecycle: Lifecycle,
    feedbackDialogManager: FeedbackDialogManager
) : FeedbackDialogHandler(activity, lifecycle, feedbackDialogManager) {

    override fun showInitialFeedbackDialog() {
        val dialog = CustomAlertDialog_.builder()
            .title(activity.getString(R.string.feedback_dialog_title))
            .message(activity.getString(R.string.feedback_enjoying_app))
            .firstButtonText(activity.getString(R.string.feedback_dialog_yes))
            .secondButtonText(activity.getString(R.string.feedback_dialog_no))
            .cancelButtonText(activity.getString(R.string.feedback_dialog_not_now))
            .build()

        // Every listener dismisses before reporting, so the manager may open a follow-up dialog
        // without this one still showing.
        dialog.setBorderButtonListener {
            dismiss()
            feedbackDialogManager.processDialogResult(0, 2)
        }

        dialog.setFirstButtonListener {
            it.dismiss()
            feedbackDialogManager.processDialogResult(0, 1)
        }

        dialog.setSecondButtonListener {
            it.dismiss()
            feedbackDialogManager.processDialogResult(0, 0)
        }

        dialog.show(activity.supportFragmentManager)
    }

    /**
     * Has no second button, so this dialog only ever reports result 1 or 2.
     */
    override fun showNegativeAskForReasonFeedbackDialog() {
        // The listener setters return the dialog, which lets show() be chained here.
        CustomAlertDialog_.builder()
            .title(activity.getString(R.string.feedback_dialog_title))
            .message(activity.getString(R.string.feedback_tell_why))
            .firstButtonText(activity.getString(R.string.feedback_dialog_yes))
            .cancelButtonText(activity.getString(R.string.feedback_dialog_not_now))
            .build()
            .setBorderButtonListener {
                dismiss()
                feedbackDialogManager.processDialogResult(2, 2)
            }
            .setFirstButtonListener {
                it.dismiss()
                feedbackDialogManager.processDialogResult(2, 1)
            }
            .show(activity.supportFragmentManager)
    }

    override fun showPositiveAskForReviewFeedbackDialog() {
        val dialog = CustomAlertDialog_.builder()
            .title(activity.getString(R.string.feedback_dialog_title))
            .message(activity.getString(R.string.feedback_leave_review))
            .firstButtonText(activity.getString(R.string.feedback_dialog_yes))
            .cancelButtonText(activity.getString(R.string.feedback_dialog_not_now))
            .build()

        dialog.setBorderButtonListener {
            dismiss()
            feedbackDialogManager.processDialogResult(1, 2)
        }

        dialog.setFirstButtonListener {
            it.dismiss()
            feedbackDialogManager.processDialogResult(1, 1)
        }

        dialog.show(activity.supportFragmentManager)
    }
}
