/*
 * Receives Firebase push messages and passes each one, with this service as context and the system
 * notification manager, to the handler given at construction. New registration tokens go to the
 * subclass's onTokenRefresh after the base class has seen them.
 */
package nl.zalnefen.android.sportwallet.firebase.messaging

import android.app.NotificationManager
import android.content.Context

import com.google.firebase.messaging.RemoteMessage

abstract class BaseFirebaseMessagingService(
    private val mDefaultPushHandler: PushHandler = DefaultPushHandler()
) : com.google.firebase.messaging.FirebaseMessagingService() {

    /**
     * Always returns the constructor-supplied handler, which defaults to DefaultPushHandler.
     */
    val handler: PushHandler
        get() = mDefaultPushHandler

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notificationManager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        handler.handle(remoteMessage, this, notificationManager)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        onTokenRefresh(token)
    }

    abstract fun getHandlerForType(type: String): PushHandler?

    abstract fun onTokenRefresh(token: String)
}
