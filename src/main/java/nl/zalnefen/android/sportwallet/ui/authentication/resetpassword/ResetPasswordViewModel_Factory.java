/*
 * Builds ResetPasswordViewModel instances for Dagger: the factory holds an AuthenticationRepo
 * provider and, on each get(), takes a repository from it and passes it to the view model
 * constructor.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.resetpassword;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.AuthenticationRepo;

public final class ResetPasswordViewModel_Factory implements Factory<ResetPasswordViewModel> {
  private final Provider<AuthenticationRepo> repoProvider;

  public ResetPasswordViewModel_Factory(Provider<AuthenticationRepo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ResetPasswordViewModel get() {
    // The provider is asked on every call, so whether the repository is shared depends on that
    // provider's scope.
    return newInstance(repoProvider.get());
  }

  public static ResetPasswordViewModel_Factory create(Provider<AuthenticationRepo> repoProvider) {
    return new ResetPasswordViewModel_Factory(repoProvider);
  }

  public static ResetPasswordViewModel newInstance(AuthenticationRepo repo) {
    return new ResetPasswordViewModel(repo);
  }
}
