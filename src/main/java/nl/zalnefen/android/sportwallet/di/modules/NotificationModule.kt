/*
 * Exposes a NotificationManagerCompat wrapped around the injected Context.
 */
package nl.zalnefen.android.sportwallet.di.modules

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

/**
 * Define a module that specifies Notification-related bindings.
 */
@Module
object NotificationModule {

    /**
     * Unscoped, so each injection point gets its own wrapper over the same system notification
     * service.
     */
    @Provides
    @JvmStatic
    fun provideNotificationManager(context: Context): NotificationManagerCompat =
        NotificationManagerCompat.from(context)
}
