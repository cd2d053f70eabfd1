/*
 * Checks how incoming Firebase messages become system notifications. FirebaseMessagingService
 * posts a notification only while the "push" preference is true, and it logs new tokens through
 * Timber. DefaultPushHandler chooses each notification's title and text. Notifications are read
 * back from Robolectric's shadow NotificationManager as title and text pairs.
 */
package nl.zalnefen.android.sportwallet.account

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.firebase.messaging.DefaultPushHandler
import nl.zalnefen.android.sportwallet.firebase.messaging.FirebaseMessagingService
import nl.zalnefen.android.sportwallet.ui.splash.SplashActivity_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

class PushNotificationsTest : AppTest() {

    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    /**
     * Pairs EXTRA_TITLE with EXTRA_TEXT so a whole notification can be compared in one
     * assertEquals.
     */
    private fun Notification.shown() = extras.getString(Notification.EXTRA_TITLE) to extras.getString(Notification.EXTRA_TEXT)

    /**
     * Removes the tree a test planted, so its log capture does not carry over into later tests.
     */
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun messageIsShownOnlyWhileEnabledAndNewTokenIsLogged() {
        val service = Robolectric.setupService(FirebaseMessagingService::class.java)
        val message = RemoteMessage(bundleOf("title" to "Earned", "body" to "5 km added"))
        service.onMessageReceived(message)
        // With "push" unset, the message is dropped and nothing is posted.
        assertTrue(notifications.isEmpty())

        prefs.edit().putBoolean("push", true).commit()
        service.onMessageReceived(message)
        assertEquals("Earned" to "5 km added", notifications.single().shown())
        assertEquals(SplashActivity_::class.java.name, shadowOf(notifications.single().contentIntent).savedIntent.component!!.className)

        val logged = mutableListOf<String>()
        // Collects every logged message; the single expected entry shows that onNewToken logs the
        // token itself and nothing else.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        service.onNewToken("new-token")
        assertEquals(listOf("new-token"), logged)
    }

    @Test
    fun titleAndBodyComeFromDataThenNotificationBlockThenAppName() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun show(vararg extras: Pair<String, String>): Pair<String?, String?> {
            DefaultPushHandler().handle(RemoteMessage(bundleOf(*extras)), app, manager)
            // single() also checks that each handle call leaves exactly one notification, so
            // successive calls replace the earlier one rather than add to it.
            return notifications.single().shown()
        }
        assertEquals("Block" to "Block body", show("gcm.notification.title" to "Block", "gcm.notification.body" to "Block body"))
        // A data "title" wins over the notification-block title, while the body still falls back
        // to the block.
        assertEquals("Data" to "Block body", show("title" to "Data", "gcm.notification.title" to "Block", "gcm.notification.body" to "Block body"))
        // With no fields at all, the title becomes "SportWallet" and the text an empty string.
        assertEquals("SportWallet" to "", show())
    }
}
