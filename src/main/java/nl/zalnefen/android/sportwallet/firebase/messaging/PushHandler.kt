/*
 * Defines the single callback a push handler implements to act on a received message.
 */
package nl.zalnefen.android.sportwallet.firebase.messaging

import android.app.NotificationManager
import android.content.Context

import com.google.firebase.messaging.RemoteMessage

interface PushHandler {
    fun handle(
        remoteMessage: RemoteMessage,
        context: Context,
        notificationManager: NotificationManager
    )
}
