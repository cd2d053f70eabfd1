/*
 * Tests the feedback prompts reached from the settings card and the app-open counter that triggers
 * them. feedback taps the card, then for each given button reads the message of the dialog now
 * shown and taps that button, so the buttons answer successive dialogs of one chain. The third
 * test drives FeedbackDialogManager directly and collects its local broadcasts.
 */
package nl.zalnefen.android.sportwallet.account

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.modules.FeedbackModule
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FeedbackTest : AppTest() {

    private lateinit var activity: MainActivity_

    private fun openSettings() {
        logIn()
        activity = openMain(R.id.menuSettingsFragment).first
    }

    /** Starts the feedback flow from Settings and answers each dialog by its [buttons]; returns the messages seen. */
    private fun feedback(vararg buttons: Int): List<String> {
        activity.findViewById<View>(R.id.settingsFeedbackCard).tap()
        return buttons.map { button ->
            val dialog = dialogIn(activity.supportFragmentManager)!!
            // The text is read before the tap, through also, so each entry is the message of the
            // dialog that was answered.
            dialog.requireView().findViewById<TextView>(R.id.dialogMessageTextView).text.toString()
                .also { dialog.button(button).tap() }
        }
    }

    @Test
    fun enjoyingLeadsToStoreListingElseItsWebPage() {
        openSettings()
        val yes = R.id.dialogPositiveButton
        assertEquals(listOf(R.string.feedback_enjoying_app, R.string.feedback_leave_review).map(::str), feedback(yes, yes))
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)

        // From here on, an intent that no activity resolves throws, as on a device without a store
        // app. With only an https browser registered, the same answers must open the listing's web
        // page.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("browser", "browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        feedback(yes, yes)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun notEnjoyingMailsSystemDetailsAndNotNowEndsTheChain() {
        openSettings()
        // Answering no to the first question brings the why question second, and yes there starts
        // the mail.
        assertEquals(str(R.string.feedback_tell_why), feedback(R.id.dialogNegativeButton, R.id.dialogPositiveButton)[1])
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("Feedback on SportWallet", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("System information") && body.contains("Android API level: ${android.os.Build.VERSION.SDK_INT}") && body.contains("App version: 1.1.3 (41)"))

        // Cancel ends the chain with no further dialog or activity, and a new tap starts again at
        // the first question.
        feedback(R.id.dialogCancelButton)
        assertNull(dialogIn(activity.supportFragmentManager))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(str(R.string.feedback_enjoying_app), feedback(R.id.dialogCancelButton).single())
    }

    @Test
    fun appOpensTriggerTheDialogAtTheModuleIntervals() {
        val manager = FeedbackModule.provideFeedbackDialogManager(app)
        val shownAt = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                shownAt += intent.getIntExtra(FeedbackDialogManager.EXTRA_USE_COUNT, -1)
                // Each prompt is answered not now, and the expected opens below are checked with
                // that answer.
                manager.processDialogResult(FeedbackDialogManager.TYPE_INITIAL, FeedbackDialogManager.OPTION_NOT_NOW)
            }
        }, IntentFilter(FeedbackDialogManager.ACTION_SHOW_FEEDBACK_DIALOG))
        // The main looper is idled after each open so the broadcast arrives before the next one.
        // The prompt is expected only on the 5th, 15th and 30th of 40 opens.
        repeat(40) {
            manager.trackAppOpen()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(5, 15, 30), shownAt)
        // A yes to the review request starts the store listing even without an activity.
        manager.processDialogResult(FeedbackDialogManager.TYPE_POSITIVE_ASK_FOR_REVIEW, FeedbackDialogManager.OPTION_YES)
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
    }
}
