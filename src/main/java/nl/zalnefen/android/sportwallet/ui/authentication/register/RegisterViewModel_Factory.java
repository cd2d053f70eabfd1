/*
 * Supplies RegisterViewModel objects through Dagger's Factory interface: get takes an
 * AuthenticationRepo from the provider and calls newInstance, which runs the constructor, so each
 * get makes a new view model.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.register;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.AuthenticationRepo;

public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  private final Provider<AuthenticationRepo> repoProvider;

  public RegisterViewModel_Factory(Provider<AuthenticationRepo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public RegisterViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static RegisterViewModel_Factory create(Provider<AuthenticationRepo> repoProvider) {
    return new RegisterViewModel_Factory(repoProvider);
  }

  /**
   * Builds a view model from a repo the caller already holds.
   */
  public static RegisterViewModel newInstance(AuthenticationRepo repo) {
    return new RegisterViewModel(repo);
  }
}
