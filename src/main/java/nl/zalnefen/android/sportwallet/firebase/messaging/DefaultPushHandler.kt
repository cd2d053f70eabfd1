/*
 * Turns a Firebase message into one system notification that opens the splash screen when tapped.
 * handle delegates to showNotification, which takes title and body from the data payload first and
 * the notification payload second, creates the channel on Android O and later, and then posts the
 * notification.
 */
package nl.zalnefen.android.sportwallet.firebase.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.splash.SplashActivity_

internal const val KEY_NOTIFICATION_BODY = "body"
internal const val KEY_NOTIFICATION_TITLE = "title"
internal const val NOTIFICATION_CHANNEL_ID = "nl.zalnefen.android.sportwallet"

class DefaultPushHandler : PushHandler {
    override fun handle(
        remoteMessage: RemoteMessage,
        context: Context,
        notificationManager: NotificationManager
    ) {
        showNotification(remoteMessage, context, notificationManager)
    }

    private fun showNotification(
        message: RemoteMessage,
        context: Context,
        notificationManager: NotificationManager
    ) {
        val data = message.data

        // If the splash intent comes back null, the pending intent is null and the notification
        // has no tap action. With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent
        // only once.
        val pendingIntent = SplashActivity_
            .intent(context)
            .get()
            ?.apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ?.let { intent ->
                PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT
                )
            }

        // The title falls back in order from the data key to the notification title to the app
        // name. For example, a message whose only title is a notification title of "Goal" shows
        // "Goal".
        val title = data[KEY_NOTIFICATION_TITLE]
            ?: message.notification?.title
            ?: context.getString(R.string.app_name)

        // A missing body becomes an empty string, and the same text fills the expanded big-text
        // style.
        val body = data[KEY_NOTIFICATION_BODY] ?: message.notification?.body ?: ""

        // The notification is posted with the fixed ID 0, so each new message replaces the
        // previous notification instead of stacking.
        NotificationCompat
            .Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setColor(context.getColor(R.color.colorPrimary))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .also {
                // Notification channels exist only from Android O, and the channel must exist
                // before notify on those versions. Creating it again for every message keeps the
                // same ID, so the existing channel stays in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelName = context.getString(R.string.app_name)
                    val channel = NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                    ).apply {
                        enableLights(true)
                        lightColor = Color.BLUE
                        enableVibration(true)
                    }
                    notificationManager.createNotificationChannel(channel)
                }
            }
            .run { notificationManager.notify(0, build()) }
    }
}
