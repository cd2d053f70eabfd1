package nl.zalnefen.android.sportwallet.ui.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

import nl.zalnefen.android.base.util.EmailIntentBuilder;
import nl.zalnefen.android.sportwallet.R;

import timber.log.Timber;

/**
 * Smart app feedback dialog manager. Just call {@link #trackAppOpen()} in {@link Application#onCreate()}
 * and it will trigger feedback dialogs when the time is right.
 */
public class FeedbackDialogManager {

    /**
     * Action and extras read by FeedbackDialogHandler. EXTRA_TYPE holds one of the TYPE_ values.
     */
    public static final String ACTION_SHOW_FEEDBACK_DIALOG = "FeedbackDialogManager.actionShowFeedbackDialog";
    public static final String EXTRA_USE_COUNT = "FeedbackDialogManager.useCount";
    public static final String EXTRA_TYPE = "FeedbackDialogManager.type";
    public static final int TYPE_INITIAL = 0;
    public static final int TYPE_POSITIVE_ASK_FOR_REVIEW = 1;
    public static final int TYPE_NEGATIVE_ASK_FOR_REASON = 2;
    public static final int OPTION_NO = 0;
    public static final int OPTION_YES = 1;
    public static final int OPTION_NOT_NOW = 2;

    /**
     * Set when a broadcast is sent and cleared only when a result is processed. It is not
     * persisted, so it guards this instance only.
     */
    protected boolean mIsAnyDialogShown = false;

    private static final String SHARED_PREFS_NAME = "feedback_module";
    private static final String SHARED_PREFS_KEY_USE_COUNT = "useCount";
    private static final String SHARED_PREFS_KEY_USAGE_INTERVALS = "usageIntervals";
    private static final String SHARED_PREFS_KEY_LAST_TRIGGERED_INDEX = "lastTriggeredIndex";
    private static final String FIREBASE_EVENT_LIKE = "feedback_dialog_like";
    private static final String FIREBASE_EVENT_DISLIKE = "feedback_dialog_dislike";
    private static final String FIREBASE_EVENT_ASK_FOR_REVIEW_YES = "feedback_dialog_ask_for_review_yes";
    private static final String FIREBASE_EVENT_ASK_FOR_REVIEW_NOT_NOW = "feedback_dialog_ask_for_review_not_now";
    private static final String FIREBASE_EVENT_ASK_FOR_REASON_YES = "feedback_dialog_ask_for_reason_yes";
    private static final String FIREBASE_EVENT_ASK_FOR_REASON_NOT_NOW = "feedback_dialog_ask_for_reason_not_now";

    /**
     * Cached copy of the stored intervals. An array passed in is kept by reference, not copied.
     */
    private int[] mUsageIntervals;

    private final Context mContext;
    @Nullable
    private final FirebaseAnalytics mFirebaseAnalytics;
    private final SharedPreferences mPrefs;
    private final LocalBroadcastManager mBroadcastManager;

    /**
     * Create a new feedback dialog manager with {@link FirebaseAnalytics}, using the usage intervals that
     * were stored earlier. If no intervals are stored, the use count is reset. If a certain setup of intervals
     * is required, use {@link #FeedbackDialogManager(Context, int[], FirebaseAnalytics)} instead.
     *
     * @param context           a context
     * @param firebaseAnalytics a {@link FirebaseAnalytics} object
     */
    public FeedbackDialogManager(final Context context, final FirebaseAnalytics firebaseAnalytics) {
        mContext = context;
        mFirebaseAnalytics = firebaseAnalytics;
        mPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        mBroadcastManager = LocalBroadcastManager.getInstance(context);

        // With nothing stored, the count and index are reset and the empty list is stored again,
        // so trackAppOpen never triggers until intervals are given.
        final int[] usageIntervals = getUsageIntervals();
        if (usageIntervals.length == 0) {
            Timber.w("alternative constructor called without stored intervals");
            //reset if no intervals yet
            reset();
        }
        setUsageIntervals(usageIntervals);
    }

    /**
     * Alternative smart feedback dialog manager constructor which allows you to specify the intervals
     * when the flow will be triggered. Will reset the stored use count if the stored intervals do not match.
     *
     * @param context           a context
     * @param usageIntervals    the intervals when to show the feedback dialog
     * @param firebaseAnalytics the firebase analytics object, null if not wanted (but not recommended)
     */
    public FeedbackDialogManager(final Context context, final int[] usageIntervals, final FirebaseAnalytics firebaseAnalytics) {
        mContext = context;
        mFirebaseAnalytics = firebaseAnalytics;
        mPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        mBroadcastManager = LocalBroadcastManager.getInstance(context);

        final int[] storedUsageIntervals = getUsageIntervals();
        // Only a differing non-empty stored list causes a reset; a first run with nothing stored
        // keeps any existing use count. Example: stored {5,15} and passed {5,15,30} resets the
        // count to 0 and the index to -1.
        if (storedUsageIntervals.length > 0 && !Arrays.equals(usageIntervals, storedUsageIntervals)) {
            Timber.w("stored usage intervals did not match usage intervals passed in constructor, resetting use count");
            reset();
        }
        setUsageIntervals(usageIntervals);
    }

    /**
     * Alternative feedback dialog constructor, which does not require firebase analytics.
     * It is recommended to add firebase analytics for tracking.
     *
     * @param context        the context
     * @param usageIntervals the intervals when to show the feedback dialog
     */
    public FeedbackDialogManager(final Context context, final int[] usageIntervals) {
        this(context, usageIntervals, null);
    }

    /**
     * Feedback dialog manager without firebase analytics, using the stored usage intervals.
     */
    public FeedbackDialogManager(final Context context) {
        this(context, (FirebaseAnalytics) null);
    }

    /**
     * Force trigger a dialog of the given type if no other dialog is already shown (note that you should handle
     * dialogs of other types with their own code, if you want for example a separate feedback form). This will
     * override the results of {@link #trackAppOpen()} as this method will trigger the feedback dialog
     * immediately regardless of time or usage intervals.
     *
     * @param type the type to trigger
     */
    public void forceTriggerDialog(final @Type int type) {
        triggerFeedbackDialog(type);
    }

    private void triggerFeedbackDialog(final @Type int type) {
        //do not trigger if other dialogs are shown
        if(!mIsAnyDialogShown) {
            mIsAnyDialogShown = true;
            final Intent intent = new Intent(ACTION_SHOW_FEEDBACK_DIALOG);
            intent.putExtra(EXTRA_USE_COUNT, getUseCount());
            intent.putExtra(EXTRA_TYPE, type);
            // If no handler is registered, the broadcast is lost and the flag stays set until a
            // result is processed.
            mBroadcastManager.sendBroadcast(intent);
        }
    }

    private int getUseCount() {
        return mPrefs.getInt(SHARED_PREFS_KEY_USE_COUNT, 0);
    }

    private void setUseCount(final int useCount) {
        mPrefs.edit().putInt(SHARED_PREFS_KEY_USE_COUNT, useCount).apply();
    }

    private int[] getUsageIntervals() {
        //cache usage intervals
        if (mUsageIntervals == null) {
            final String unparsed = mPrefs.getString(SHARED_PREFS_KEY_USAGE_INTERVALS, null);
            // Missing or blank storage yields a fresh empty array that is not cached, so prefs are
            // read again on the next call.
            if (unparsed == null || unparsed.trim().isEmpty()) {
                return new int[0];
            }

            // Stored as comma-separated ints, for example "5,15,30" gives {5, 15, 30}. A
            // non-numeric entry makes parseInt throw NumberFormatException.
            final String[] split = unparsed.split(",");
            final int[] result = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                result[i] = Integer.parseInt(split[i]);
            }

            //cache results
            mUsageIntervals = result;
        }

        return mUsageIntervals;
    }

    private void setUsageIntervals(final int[] usageIntervals) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < usageIntervals.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(usageIntervals[i]);
        }

        // apply() writes asynchronously; the cache set below serves reads immediately.
        mPrefs.edit().putString(SHARED_PREFS_KEY_USAGE_INTERVALS, builder.toString()).apply();

        //cache usage intervals
        mUsageIntervals = usageIntervals;
    }

    /**
     * Get the index of the last triggered feedback dialog
     *
     * @return the index
     */
    private int getLastTriggeredIndex() {
        // -1 means no interval has triggered yet.
        return mPrefs.getInt(SHARED_PREFS_KEY_LAST_TRIGGERED_INDEX, -1);
    }

    /**
     * Store the given index as the last shown feedback dialog
     *
     * @param index the index to store, should be an index into {@link #getUsageIntervals()}
     */
    private void setLastTriggeredIndex(final int index) {
        mPrefs.edit().putInt(SHARED_PREFS_KEY_LAST_TRIGGERED_INDEX, index).apply();
    }

    private void increaseUseCount() {
        setUseCount(getUseCount() + 1);
    }

    /**
     * Reset the use count, so that the feedback dialog can be shown again. This should
     * be done after the feedback dialogs have been shown (and should be shown again after)
     */
    public void reset() {
        Timber.d("resetting use count and last triggered index");
        setUseCount(0);
        setLastTriggeredIndex(-1);
    }

    public void processDialogResult(@Type final int type, @Option final int optionInt) {
        switch (type) {
            case TYPE_INITIAL:
                handleInitialDialogResult(optionInt);
                break;
            case TYPE_POSITIVE_ASK_FOR_REVIEW:
                handlePositiveAskForReviewResult(optionInt);
                break;
            case TYPE_NEGATIVE_ASK_FOR_REASON:
                handleNegativeAskForReasonResult(optionInt);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported integer type: " + type + " - option int: " + optionInt);
        }
    }

    private void handleNegativeAskForReasonResult(@Option final int optionInt) {
        // OPTION_NO is not offered for this dialog; like any value other than the two handled, it
        // only clears the flag.
        mIsAnyDialogShown = false;
        if (optionInt == OPTION_YES) {
            sendNegativeFeedbackEmail();
            logEvent(FIREBASE_EVENT_ASK_FOR_REASON_YES);
        } else if (optionInt == OPTION_NOT_NOW) {
            logEvent(FIREBASE_EVENT_ASK_FOR_REASON_NOT_NOW);
        }
    }

    /**
     * Call this at the start of the application, to track the amount of app opens and probably trigger the
     * feedback dialog
     */
    public void trackAppOpen() {
        // Counted before the check, so the first open has a count of 1.
        increaseUseCount();

        final int[] usageIntervals = getUsageIntervals();
        final int lastTriggered = getLastTriggeredIndex();
        // With intervals {5,15,30}, index -1 triggers at count 5, index 0 at 15 and index 1 at 30;
        // at index 2 nothing more triggers. An empty list gives -1 >= -1 and returns at once.
        if (lastTriggered >= usageIntervals.length - 1) {
            //all intervals used up, return
            return;
        }

        final int nextIndex = lastTriggered + 1;
        final int nextTriggerUseCount = usageIntervals[nextIndex];
        // Exact match only: a count already past the next interval never triggers it. The index
        // advances even if the broadcast was dropped because a dialog was pending.
        if (getUseCount() == nextTriggerUseCount) {
            //trigger feedback flow dialog
            triggerFeedbackDialog(TYPE_INITIAL);

            //indicate the dialog was shown and saved
            setLastTriggeredIndex(nextIndex);

            Timber.i("triggering feedback dialog");
        }

        Timber.i("use count: %d", getUseCount());
    }


    private void handlePositiveAskForReviewResult(@Option final int optionInt) {
        mIsAnyDialogShown = false;
        if (optionInt == OPTION_YES) {
            openPlayStoreForPositiveFeedback();
            logEvent(FIREBASE_EVENT_ASK_FOR_REVIEW_YES);
        } else if (optionInt == OPTION_NOT_NOW) {
            logEvent(FIREBASE_EVENT_ASK_FOR_REVIEW_NOT_NOW);
        }
    }

    private void handleInitialDialogResult(@Option final int optionInt) {
        // Cleared first so the follow-up triggerFeedbackDialog below passes the guard. Reversing
        // the order would drop the follow-up.
        mIsAnyDialogShown = false;
        if (optionInt == OPTION_NO) {
            triggerFeedbackDialog(TYPE_NEGATIVE_ASK_FOR_REASON);
            logEvent(FIREBASE_EVENT_DISLIKE);
        } else if (optionInt == OPTION_YES) {
            triggerFeedbackDialog(TYPE_POSITIVE_ASK_FOR_REVIEW);
            logEvent(FIREBASE_EVENT_LIKE);
        }
        //for optionInt 2, we do not respond in any way and do not trigger another dialog
    }

    private void logEvent(final String event) {
        // Without analytics, events are skipped, including the debug log.
        if (mFirebaseAnalytics != null) {
            Timber.d("logEvent() called with: event = [" + event + "]");
            mFirebaseAnalytics.logEvent(event, null);
        }
    }

    /**
     * Create the email intent for feedback
     *
     * @return the email intent
     */
    public static Intent createEmailIntent(final Context context) {
        final String systemInfoHeader = context.getString(R.string.feedback_dialog_system_info_header);

        final int version = Build.VERSION.SDK_INT;

        // Example: manufacturer "maker", brand "label", model "X1" gives "Maker Label X1". When
        // the brand equals the manufacturer ignoring case, it appears once.
        String device = capitalizeFirst(Build.MANUFACTURER) + " ";
        if (!Build.MANUFACTURER.equalsIgnoreCase(Build.BRAND)) {
            device += capitalizeFirst(Build.BRAND) + " ";
        }
        device += Build.MODEL;

        final String systemDetails = "\n" +
                "------- " + systemInfoHeader + " ------\n" +
                context.getString(R.string.feedback_dialog_email_android, version) + "\n" +
                context.getString(R.string.feedback_dialog_email_device, device) + "\n" +
                context.getString(R.string.feedback_dialog_email_app_version, "1.1.3 (41)") + "\n";

        return EmailIntentBuilder.create()
                .to(context.getString(R.string.feedback_dialog_email_to))
                .subject(context.getString(R.string.feedback_dialog_email_subject, context.getString(R.string.app_name)))
                .body(systemDetails)
                .build();
    }

    protected void sendNegativeFeedbackEmail() {
        mContext.startActivity(createEmailIntent(mContext).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Null returns null, and an empty string reaches substring(0, 1) and throws. Upper-casing uses
     * the default locale.
     */
    private static String capitalizeFirst(final String input) {
        if (input == null) {
            return null;
        }
        if (input.length() == 1) {
            return input.toUpperCase();
        }

        return input.substring(0, 1).toUpperCase() + input.substring(1);
    }

    protected void openPlayStoreForPositiveFeedback() {
        final String packageName = mContext.getPackageName();
        try {
            // The market scheme needs an app that handles it. Without one,
            // ActivityNotFoundException falls back to the web listing for the same package.
            // A new task, as the manager may hold the application context.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (final ActivityNotFoundException e) {
            //fallback on web page if play store is not available
            Timber.w(e, "PlayStore could not be found with market intent");
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Lint restricts parameters annotated with these to the listed constants.
     */
    @IntDef({TYPE_INITIAL, TYPE_NEGATIVE_ASK_FOR_REASON, TYPE_POSITIVE_ASK_FOR_REVIEW})
    public @interface Type {
    }

    @IntDef({OPTION_YES, OPTION_NO, OPTION_NOT_NOW})
    public @interface Option {
    }
}
