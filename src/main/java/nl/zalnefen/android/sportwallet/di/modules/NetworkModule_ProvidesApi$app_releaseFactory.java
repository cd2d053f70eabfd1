/*
 * Produces the Api interface from a Retrofit instance resolved on each get() call, via
 * NetworkModule.providesApi$app_release, and rejects a null result. This is the end of the chain
 * that starts at the Cache and the Authenticator.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.remote.Api;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesApi$app_releaseFactory implements Factory<Api> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidesApi$app_releaseFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api get() {
    // Each call resolves Retrofit anew through its provider, which in turn walks the whole client
    // chain.
    return providesApi$app_release(retrofitProvider.get());
  }

  public static NetworkModule_ProvidesApi$app_releaseFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidesApi$app_releaseFactory(retrofitProvider);
  }

  public static Api providesApi$app_release(Retrofit retrofit) {
    return Preconditions.checkNotNull(NetworkModule.providesApi$app_release(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
