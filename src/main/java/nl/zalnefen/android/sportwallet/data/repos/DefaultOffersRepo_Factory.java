/*
 * Supplies DefaultOffersRepo objects through Dagger's Factory interface. The providers for Api and
 * AuthenticationManager are fixed at construction. Each get asks both providers in turn and passes
 * the results to newInstance, which calls the repo constructor, so this factory holds no instance
 * and every get returns a new repo.
 */
package nl.zalnefen.android.sportwallet.data.repos;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.remote.Api;
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

public final class DefaultOffersRepo_Factory implements Factory<DefaultOffersRepo> {
  private final Provider<Api> apiProvider;

  private final Provider<AuthenticationManager> authenticationManagerProvider;

  public DefaultOffersRepo_Factory(
      Provider<Api> apiProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    this.apiProvider = apiProvider;
    this.authenticationManagerProvider = authenticationManagerProvider;
  }

  @Override
  public DefaultOffersRepo get() {
    // The Api value comes first and the AuthenticationManager second, as the constructor expects.
    return newInstance(apiProvider.get(), authenticationManagerProvider.get());
  }

  public static DefaultOffersRepo_Factory create(
      Provider<Api> apiProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    return new DefaultOffersRepo_Factory(apiProvider, authenticationManagerProvider);
  }

  /**
   * Builds a repo from ready values, skipping the providers.
   */
  public static DefaultOffersRepo newInstance(
      Api api,
      AuthenticationManager authenticationManager) {
    return new DefaultOffersRepo(api, authenticationManager);
  }
}
