/*
 * Supplies the app's AuthenticationManager to Dagger: each get() resolves SharedPreferences from
 * its provider and passes it to AuthenticationModule.provideAuthenticationManager. The Api is
 * passed as the Provider itself, not as a resolved instance. The module's result goes through a
 * null check, so a null fails at once with a NullPointerException.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.remote.Api;
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

public final class AuthenticationModule_ProvideAuthenticationManagerFactory implements Factory<AuthenticationManager> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Api> apiProvider;

  public AuthenticationModule_ProvideAuthenticationManagerFactory(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Api> apiProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public AuthenticationManager get() {
    // Only SharedPreferences is resolved here. The Api is built from Retrofit, which needs the
    // OkHttpClient, which needs the Authenticator, which needs this AuthenticationManager. Passing
    // the unresolved Api provider keeps that chain from being walked while the manager is still
    // being created.
    return provideAuthenticationManager(sharedPreferencesProvider.get(), apiProvider);
  }

  public static AuthenticationModule_ProvideAuthenticationManagerFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Api> apiProvider) {
    return new AuthenticationModule_ProvideAuthenticationManagerFactory(sharedPreferencesProvider, apiProvider);
  }

  public static AuthenticationManager provideAuthenticationManager(SharedPreferences sharedPreferences,
      Provider<Api> api) {
    return Preconditions.checkNotNull(AuthenticationModule.provideAuthenticationManager(sharedPreferences, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
