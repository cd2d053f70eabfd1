/*
 * Supplies the base URL String from NetworkModule, which takes no inputs, so a single shared
 * factory serves every request for it.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesBaseUrl$app_releaseFactory implements Factory<String> {
  /**
   * One stateless instance is enough because get() has no dependencies, and create() always
   * returns this instance.
   */
  private static final NetworkModule_ProvidesBaseUrl$app_releaseFactory INSTANCE = new NetworkModule_ProvidesBaseUrl$app_releaseFactory();

  @Override
  public String get() {
    return providesBaseUrl$app_release();
  }

  public static NetworkModule_ProvidesBaseUrl$app_releaseFactory create() {
    return INSTANCE;
  }

  public static String providesBaseUrl$app_release() {
    return Preconditions.checkNotNull(NetworkModule.providesBaseUrl$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
