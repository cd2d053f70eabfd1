/*
 * Builds ForgotPasswordViewModel instances for Dagger: the factory holds an AuthenticationRepo
 * provider, and each get() fetches a repo from it and passes it to newInstance, so every call
 * yields a new view model.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.forgotpassword;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.AuthenticationRepo;

public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<AuthenticationRepo> repoProvider;

  public ForgotPasswordViewModel_Factory(Provider<AuthenticationRepo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    // The repo is fetched when get() runs, not when the factory is built, so the provider decides
    // whether repos are shared.
    return newInstance(repoProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(Provider<AuthenticationRepo> repoProvider) {
    return new ForgotPasswordViewModel_Factory(repoProvider);
  }

  public static ForgotPasswordViewModel newInstance(AuthenticationRepo repo) {
    return new ForgotPasswordViewModel(repo);
  }
}
