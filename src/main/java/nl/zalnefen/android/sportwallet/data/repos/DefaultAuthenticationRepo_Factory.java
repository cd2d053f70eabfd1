/*
 * Supplies DefaultAuthenticationRepo objects through Dagger's Factory interface. The factory keeps
 * a provider for Api and one for AuthenticationManager, set once through create or the
 * constructor. Each get resolves both providers and passes the values to newInstance, which calls
 * the repo constructor; nothing is cached here, so every get yields a new repo.
 */
package nl.zalnefen.android.sportwallet.data.repos;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.remote.Api;
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

public final class DefaultAuthenticationRepo_Factory implements Factory<DefaultAuthenticationRepo> {
  private final Provider<Api> apiProvider;

  private final Provider<AuthenticationManager> authenticationManagerProvider;

  public DefaultAuthenticationRepo_Factory(
      Provider<Api> apiProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    this.apiProvider = apiProvider;
    this.authenticationManagerProvider = authenticationManagerProvider;
  }

  @Override
  public DefaultAuthenticationRepo get() {
    // Api is resolved before AuthenticationManager, matching the constructor's parameter order.
    return newInstance(apiProvider.get(), authenticationManagerProvider.get());
  }

  public static DefaultAuthenticationRepo_Factory create(
      Provider<Api> apiProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    return new DefaultAuthenticationRepo_Factory(apiProvider, authenticationManagerProvider);
  }

  /**
   * Builds a repo from ready values without going through the providers.
   */
  public static DefaultAuthenticationRepo newInstance(
      Api api,
      AuthenticationManager authenticationManager) {
    return new DefaultAuthenticationRepo(api, authenticationManager);
  }
}
