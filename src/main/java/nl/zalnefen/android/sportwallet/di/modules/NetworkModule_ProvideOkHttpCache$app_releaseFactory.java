/*
 * Supplies the okhttp3.Cache that the OkHttpClient factory consumes, built by NetworkModule from
 * the Application that is resolved on each get() call. The module's result is null-checked, so a
 * null fails immediately.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_ProvideOkHttpCache$app_releaseFactory implements Factory<Cache> {
  private final Provider<Application> applicationProvider;

  public NetworkModule_ProvideOkHttpCache$app_releaseFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    // No Cache is held here, so every get() goes back through the module with the Application
    // resolved by the provider.
    return provideOkHttpCache$app_release(applicationProvider.get());
  }

  public static NetworkModule_ProvideOkHttpCache$app_releaseFactory create(
      Provider<Application> applicationProvider) {
    return new NetworkModule_ProvideOkHttpCache$app_releaseFactory(applicationProvider);
  }

  public static Cache provideOkHttpCache$app_release(Application application) {
    return Preconditions.checkNotNull(NetworkModule.provideOkHttpCache$app_release(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
