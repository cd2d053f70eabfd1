/*
 * Supplies DefaultUsersRepo objects through Dagger's Factory interface. It stores providers for
 * Api and AuthenticationManager once; get resolves them in that order and calls newInstance, which
 * runs the repo constructor. No result is kept, so each get produces a fresh repo.
 */
package nl.zalnefen.android.sportwallet.data.repos;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.remote.Api;
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

public final class DefaultUsersRepo_Factory implements Factory<DefaultUsersRepo> {
  private final Provider<Api> apiProvider;

  private final Provider<AuthenticationManager> authenticationManagerProvider;

  public DefaultUsersRepo_Factory(
      Provider<Api> apiProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    this.apiProvider = apiProvider;
    this.authenticationManagerProvider = authenticationManagerProvider;
  }

  @Override
  public DefaultUsersRepo get() {
    // Both providers are asked on every call, so their own scoping decides whether the
    // dependencies are shared.
    return newInstance(apiProvider.get(), authenticationManagerProvider.get());
  }

  public static DefaultUsersRepo_Factory create(
      Provider<Api> apiProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    return new DefaultUsersRepo_Factory(apiProvider, authenticationManagerProvider);
  }

  /**
   * Builds a repo from ready values, bypassing the providers.
   */
  public static DefaultUsersRepo newInstance(Api api, AuthenticationManager authenticationManager) {
    return new DefaultUsersRepo(api, authenticationManager);
  }
}
