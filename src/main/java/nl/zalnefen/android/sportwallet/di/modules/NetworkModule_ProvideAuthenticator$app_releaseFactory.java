/*
 * Supplies the OkHttp Authenticator by resolving an AuthenticationManager and a Context and
 * passing both to NetworkModule.provideAuthenticator$app_release. This is the link that ties the
 * HTTP client to authentication, because the OkHttpClient factory takes this Authenticator as one
 * of its inputs.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

import okhttp3.Authenticator;

public final class NetworkModule_ProvideAuthenticator$app_releaseFactory implements Factory<Authenticator> {
  private final Provider<AuthenticationManager> authenticationManagerProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideAuthenticator$app_releaseFactory(
      Provider<AuthenticationManager> authenticationManagerProvider,
      Provider<Context> contextProvider) {
    this.authenticationManagerProvider = authenticationManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Authenticator get() {
    // Both dependencies are resolved eagerly on each call. Resolving AuthenticationManager here is
    // why that manager's own factory must keep the Api behind a Provider.
    return provideAuthenticator$app_release(authenticationManagerProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideAuthenticator$app_releaseFactory create(
      Provider<AuthenticationManager> authenticationManagerProvider,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideAuthenticator$app_releaseFactory(authenticationManagerProvider, contextProvider);
  }

  public static Authenticator provideAuthenticator$app_release(
      AuthenticationManager authenticationManager, Context context) {
    // Unlike most of the other factories shown, the result is not passed through
    // Preconditions.checkNotNull, so whatever the module returns reaches the caller of get()
    // unchanged.
    return NetworkModule.provideAuthenticator$app_release(authenticationManager, context);
  }
}
