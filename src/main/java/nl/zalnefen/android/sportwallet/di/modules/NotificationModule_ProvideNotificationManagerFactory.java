/*
 * Supplies a NotificationManagerCompat for the Context resolved on each get() call, via
 * NotificationModule.provideNotificationManager. No instance is kept here, so each get() calls the
 * module again.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationModule_ProvideNotificationManagerFactory implements Factory<NotificationManagerCompat> {
  private final Provider<Context> contextProvider;

  public NotificationModule_ProvideNotificationManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManagerCompat get() {
    return provideNotificationManager(contextProvider.get());
  }

  public static NotificationModule_ProvideNotificationManagerFactory create(
      Provider<Context> contextProvider) {
    return new NotificationModule_ProvideNotificationManagerFactory(contextProvider);
  }

  public static NotificationManagerCompat provideNotificationManager(Context context) {
    // A null from the module becomes a NullPointerException with this message instead of a null
    // handed back to the caller.
    return Preconditions.checkNotNull(NotificationModule.provideNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
