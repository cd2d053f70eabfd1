/*
 * Creates the Retrofit instance from the OkHttpClient and a base URL String. Both are resolved on
 * each get() call and handed to NetworkModule.provideRetrofit$app_release, and the Api factory
 * consumes the result.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofit$app_releaseFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public NetworkModule_ProvideRetrofit$app_releaseFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    // Resolving the client first walks the Cache and Authenticator chain before the base URL is
    // read. A null from the module becomes a NullPointerException below.
    return provideRetrofit$app_release(okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static NetworkModule_ProvideRetrofit$app_releaseFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new NetworkModule_ProvideRetrofit$app_releaseFactory(okHttpClientProvider, baseUrlProvider);
  }

  public static Retrofit provideRetrofit$app_release(OkHttpClient okHttpClient, String baseUrl) {
    return Preconditions.checkNotNull(NetworkModule.provideRetrofit$app_release(okHttpClient, baseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
