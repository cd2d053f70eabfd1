/*
 * Listens on the local broadcast bus for the manager's show-dialog action and turns the type extra
 * into a call to one of three abstract show methods. The receiver is registered by start and on
 * resume, and unregistered on pause, on stop and by stop(), so dialogs open only while the owner
 * is in the foreground. The subclass's answers flow back to the manager through
 * processDialogResult.
 */
package nl.zalnefen.android.sportwallet.ui.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A simple class which handles feedback from a {@link FeedbackDialogManager}
 */
public abstract class FeedbackDialogHandler implements LifecycleObserver {

    private final Context mContext;
    private final LocalBroadcastManager mBroadcastManager;
    private final Lifecycle mLifecycle;
    private final FeedbackDialogManager mFeedbackDialogManager;
    /**
     * Guards register and unregister, so repeated lifecycle events never register the receiver
     * twice or unregister it when it is absent.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mFeedbackDialogBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            final @FeedbackDialogManager.Type
            int type = intent.getIntExtra(FeedbackDialogManager.EXTRA_TYPE, -1);
            switch (type) {
                case FeedbackDialogManager.TYPE_INITIAL:
                    showInitialFeedbackDialog();
                    break;
                case FeedbackDialogManager.TYPE_POSITIVE_ASK_FOR_REVIEW:
                    showPositiveAskForReviewFeedbackDialog();
                    break;
                case FeedbackDialogManager.TYPE_NEGATIVE_ASK_FOR_REASON:
                    showNegativeAskForReasonFeedbackDialog();
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported integer type: " + type);
            }
        }
    };

    protected FeedbackDialogHandler(@NonNull final Context context,
                                    @NonNull final Lifecycle lifecycle,
                                    @NonNull final FeedbackDialogManager feedbackDialogManager) {
        mContext = context;
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
        mLifecycle = lifecycle;
        mFeedbackDialogManager = feedbackDialogManager;
    }

    public Context getContext() {
        return mContext;
    }

    public void start() {
        // Registers right away even if the owner is not yet resumed; if it is resumed, addObserver
        // also replays ON_RESUME, which the flag turns into a no-op.
        mLifecycle.addObserver(this);
        ensureRegistered();
    }

    public void stop() {
        // Removes the observer first so a later ON_RESUME cannot re-register after stop.
        mLifecycle.removeObserver(this);
        unregister();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        ensureRegistered();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        unregister();
    }

    private void ensureRegistered() {
        if (!mRegistered) {
            mBroadcastManager.registerReceiver(mFeedbackDialogBroadcastReceiver, new IntentFilter(FeedbackDialogManager.ACTION_SHOW_FEEDBACK_DIALOG));
            mRegistered = true;
        }
    }

    private void unregister() {
        if (mRegistered) {
            mBroadcastManager.unregisterReceiver(mFeedbackDialogBroadcastReceiver);
            mRegistered = false;
        }
    }

    /**
     * The receiver is normally already unregistered by onPause, so the flag makes this a no-op.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        unregister();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Only detaches the observer, because onStop has already dropped the receiver.
        mLifecycle.removeObserver(this);
    }

    public FeedbackDialogManager getFeedbackDialogManager() {
        return mFeedbackDialogManager;
    }

    public void processDialogResult(final @FeedbackDialogManager.Type int type, final @FeedbackDialogManager.Option int option) {
        // The manager may broadcast a follow-up type, which reaches this same receiver if it is
        // still registered.
        mFeedbackDialogManager.processDialogResult(type, option);
    }

    protected abstract void showInitialFeedbackDialog();

    protected abstract void showNegativeAskForReasonFeedbackDialog();

    protected abstract void showPositiveAskForReviewFeedbackDialog();
}
