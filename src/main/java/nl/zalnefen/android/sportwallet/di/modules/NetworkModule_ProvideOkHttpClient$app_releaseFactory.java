/*
 * Builds the OkHttpClient from a Cache and an Authenticator, each resolved from its provider on
 * every get() call and passed to NetworkModule.provideOkHttpClient$app_release. It sits in the
 * middle of the network chain: the Cache and Authenticator factories feed it, and the Retrofit
 * factory consumes its client.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClient$app_releaseFactory implements Factory<OkHttpClient> {
  private final Provider<Cache> cacheProvider;

  private final Provider<Authenticator> authenticatorProvider;

  public NetworkModule_ProvideOkHttpClient$app_releaseFactory(Provider<Cache> cacheProvider,
      Provider<Authenticator> authenticatorProvider) {
    this.cacheProvider = cacheProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the Cache is resolved before the Authenticator. A
    // failure while building the cache therefore surfaces before the AuthenticationManager is
    // touched.
    return provideOkHttpClient$app_release(cacheProvider.get(), authenticatorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClient$app_releaseFactory create(
      Provider<Cache> cacheProvider, Provider<Authenticator> authenticatorProvider) {
    return new NetworkModule_ProvideOkHttpClient$app_releaseFactory(cacheProvider, authenticatorProvider);
  }

  public static OkHttpClient provideOkHttpClient$app_release(Cache cache,
      Authenticator authenticator) {
    return Preconditions.checkNotNull(NetworkModule.provideOkHttpClient$app_release(cache, authenticator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
