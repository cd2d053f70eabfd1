/*
 * Supplies LoginViewModel objects through Dagger's Factory interface. It holds providers for
 * AuthenticationRepo and SharedPrefs; each get resolves both, repo first, and passes them to
 * newInstance, which calls the view model constructor. Nothing is cached, so every get builds a
 * new view model.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.AuthenticationRepo;
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthenticationRepo> repoProvider;

  private final Provider<SharedPrefs> prefsProvider;

  public LoginViewModel_Factory(
      Provider<AuthenticationRepo> repoProvider,
      Provider<SharedPrefs> prefsProvider) {
    this.repoProvider = repoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public LoginViewModel get() {
    // Both providers are asked on every call, so whether the repo and prefs are shared depends on
    // their own scoping.
    return newInstance(repoProvider.get(), prefsProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<AuthenticationRepo> repoProvider,
      Provider<SharedPrefs> prefsProvider) {
    return new LoginViewModel_Factory(repoProvider, prefsProvider);
  }

  /**
   * Builds a view model from ready values without the providers.
   */
  public static LoginViewModel newInstance(AuthenticationRepo repo, SharedPrefs prefs) {
    return new LoginViewModel(repo, prefs);
  }
}
