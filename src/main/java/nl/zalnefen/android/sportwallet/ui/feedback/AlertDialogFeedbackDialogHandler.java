/*
 * Shows the three feedback-flow prompts as plain AlertDialogs, taking every title, message and
 * button label from an Options object of string resource ids. The base handler calls one of the
 * show methods when the manager's broadcast arrives. Each button dismisses its dialog and passes
 * the dialog type and chosen option back through processDialogResult. The manager then decides
 * whether to open a follow-up prompt, an email or the store listing.
 */
package nl.zalnefen.android.sportwallet.ui.feedback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import nl.zalnefen.android.sportwallet.R;

/**
 * Standard feedback dialog handler which shows simple dialogs
 */
public class AlertDialogFeedbackDialogHandler extends FeedbackDialogHandler {

    /**
     * Read each time a dialog is built, so changes made to this Options object after construction
     * show up in later dialogs.
     */
    private final Options mOptions;

    public AlertDialogFeedbackDialogHandler(@NonNull final Context context,
                                            @NonNull final Lifecycle lifecycle,
                                            @NonNull final FeedbackDialogManager feedbackDialogManager) {
        // Uses Options with every default string.
        this(context, lifecycle, feedbackDialogManager, new Options());
    }

    public AlertDialogFeedbackDialogHandler(@NonNull final Context context,
                                            @NonNull final Lifecycle lifecycle,
                                            @NonNull final FeedbackDialogManager feedbackDialogManager,
                                            @NonNull final Options options) {
        super(context, lifecycle, feedbackDialogManager);
        mOptions = options;
    }

    @Override
    protected void showInitialFeedbackDialog() {
        // The initial prompt has three answers, with "yes" on the neutral button and "not now" on
        // the positive one, so the constant passed in each listener, not the button slot, decides
        // what the manager receives.
        new AlertDialog.Builder(getContext())
                .setTitle(mOptions.mInitialTitle)
                .setMessage(mOptions.mInitialBody)
                .setNeutralButton(mOptions.mInitialYes, (dialog, which) -> {
                    // Dismissed before reporting so this dialog is closed before the manager, on
                    // yes or no, broadcasts the follow-up prompt.
                    dialog.dismiss();
                    // The manager answers OPTION_YES here by broadcasting the positive
                    // ask-for-review prompt and logging a like event.
                    processDialogResult(FeedbackDialogManager.TYPE_INITIAL, FeedbackDialogManager.OPTION_YES);
                })
                .setNegativeButton(mOptions.mInitialNo, (dialog, which) -> {
                    dialog.dismiss();
                    // The manager answers OPTION_NO here by broadcasting the negative
                    // ask-for-reason prompt and logging a dislike event.
                    processDialogResult(FeedbackDialogManager.TYPE_INITIAL, FeedbackDialogManager.OPTION_NO);
                })
                .setPositiveButton(mOptions.mInitialNotNow, (dialog, which) -> {
                    dialog.dismiss();
                    // For this option the manager only clears its shown flag, and no further
                    // dialog follows.
                    processDialogResult(FeedbackDialogManager.TYPE_INITIAL, FeedbackDialogManager.OPTION_NOT_NOW);
                })
                .show();
    }

    @Override
    protected void showNegativeAskForReasonFeedbackDialog() {
        // Offers only yes or not now; with no "no" button, OPTION_NO never comes from this dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(mOptions.mNegativeTitle)
                .setMessage(mOptions.mNegativeBody)
                .setPositiveButton(mOptions.mNegativeYes, (dialog, which) -> {
                    dialog.dismiss();
                    // The manager starts the feedback email activity and logs the event.
                    processDialogResult(FeedbackDialogManager.TYPE_NEGATIVE_ASK_FOR_REASON, FeedbackDialogManager.OPTION_YES);
                })
                .setNegativeButton(mOptions.mNegativeNotNow, (dialog, which) -> {
                    dialog.dismiss();
                    processDialogResult(FeedbackDialogManager.TYPE_NEGATIVE_ASK_FOR_REASON, FeedbackDialogManager.OPTION_NOT_NOW);
                })
                .show();
    }

    @Override
    protected void showPositiveAskForReviewFeedbackDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(mOptions.mPositiveTitle)
                .setMessage(mOptions.mPositiveBody)
                .setPositiveButton(mOptions.mPositiveYes, (dialog, which) -> {
                    dialog.dismiss();
                    // The manager opens the store listing, falling back to the web page when no
                    // app handles the market link.
                    processDialogResult(FeedbackDialogManager.TYPE_POSITIVE_ASK_FOR_REVIEW, FeedbackDialogManager.OPTION_YES);
                })
                .setNegativeButton(mOptions.mPositiveNotNow, (dialog, which) -> {
                    dialog.dismiss();
                    processDialogResult(FeedbackDialogManager.TYPE_POSITIVE_ASK_FOR_REVIEW, FeedbackDialogManager.OPTION_NOT_NOW);
                })
                .show();
    }

    /**
     * Holds string resource ids, not text. Each default can be replaced through a setter that
     * returns this, so calls chain, e.g. new Options().setInitialTitle(id).setPositiveBody(id).
     * The three prompts share one default title and the same yes and not-now labels.
     */
    public static class Options {
        private int mInitialTitle = R.string.feedback_dialog_title;
        private int mInitialBody = R.string.feedback_dialog_initial;
        private int mInitialYes = R.string.feedback_dialog_yes;
        private int mInitialNo = R.string.feedback_dialog_no;
        private int mInitialNotNow = R.string.feedback_dialog_not_now;
        private int mNegativeTitle = R.string.feedback_dialog_title;
        private int mNegativeBody = R.string.feedback_dialog_negative;
        private int mNegativeYes = R.string.feedback_dialog_yes;
        private int mNegativeNotNow = R.string.feedback_dialog_not_now;
        private int mPositiveTitle = R.string.feedback_dialog_title;
        private int mPositiveBody = R.string.feedback_dialog_positive;
        private int mPositiveYes = R.string.feedback_dialog_yes;
        private int mPositiveNotNow = R.string.feedback_dialog_not_now;

        public Options setInitialTitle(int initialTitle) {
            mInitialTitle = initialTitle;
            return this;
        }

        public Options setInitialBody(int initialBody) {
            mInitialBody = initialBody;
            return this;
        }

        public Options setInitialYes(int initialYes) {
            mInitialYes = initialYes;
            return this;
        }

        public Options setInitialNo(int initialNo) {
            mInitialNo = initialNo;
            return this;
        }

        public Options setInitialNotNow(int initialNotNow) {
            mInitialNotNow = initialNotNow;
            return this;
        }

        public Options setNegativeTitle(int negativeTitle) {
            mNegativeTitle = negativeTitle;
            return this;
        }

        public Options setNegativeBody(int negativeBody) {
            mNegativeBody = negativeBody;
            return this;
        }

        public Options setNegativeYes(int negativeYes) {
            mNegativeYes = negativeYes;
            return this;
        }

        public Options setNegativeNotNow(int negativeNotNow) {
            mNegativeNotNow = negativeNotNow;
            return this;
        }

        public Options setPositiveTitle(int positiveTitle) {
            mPositiveTitle = positiveTitle;
            return this;
        }

        public Options setPositiveBody(int positiveBody) {
            mPositiveBody = positiveBody;
            return this;
        }

        public Options setPositiveYes(int positiveYes) {
            mPositiveYes = positiveYes;
            return this;
        }

        public Options setPositiveNotNow(int positiveNotNow) {
            mPositiveNotNow = positiveNotNow;
            return this;
        }
    }
}
