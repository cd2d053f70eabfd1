@file:JvmName("DefaultPushHandlerKt")

package nl.zalnefen.android.sportwallet.firebase.messaging

/**
 * These keys are read from RemoteMessage.data before the notification block's title and body.
 */
internal const val KEY_NOTIFICATION_BODY = "body"
internal const val KEY_NOTIFICATION_TITLE = "title"
/**
 * This is used both as the builder's channel and the created channel. Changing it makes a new
 * channel with default settings.
 */
internal const val NOTIFICATION_CHANNEL_ID = "nl.zalnefen.android.sportwallet"
