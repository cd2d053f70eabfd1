/*
 * Concrete messaging service that receives its preferences through Dagger injection. It forwards
 * incoming messages to the base handler only when push notifications are enabled in preferences,
 * and new tokens are only logged.
 */
package nl.zalnefen.android.sportwallet.firebase.messaging

import com.google.firebase.messaging.RemoteMessage

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.serialization.UnstableDefault

import nl.zalnefen.android.sportwallet.data.local.SharedPrefs

import timber.log.Timber

@UnstableDefault
class FirebaseMessagingService : BaseFirebaseMessagingService() {

    @Inject lateinit var prefs: SharedPrefs

    override fun onTokenRefresh(token: String) {
        AndroidInjection.inject(this)
        Timber.d(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Injection has to happen before prefs is read, or the lateinit access throws.
        AndroidInjection.inject(this)

        if (prefs.hasPushNotificationsEnabled()) {
            super.onMessageReceived(remoteMessage)
        }
    }

    override fun getHandlerForType(type: String): PushHandler? = null
}
