/*
 * Dagger factory for OnboardingViewModel, built from a users repository and shared preferences.
 * create wraps the two providers, and each get call takes a value from each and passes them to
 * newInstance. A new view model is returned every time.
 */
package nl.zalnefen.android.sportwallet.ui.onboarding;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.UsersRepo;
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<UsersRepo> repoProvider;

  private final Provider<SharedPrefs> prefsProvider;

  public OnboardingViewModel_Factory(
      Provider<UsersRepo> repoProvider,
      Provider<SharedPrefs> prefsProvider) {
    this.repoProvider = repoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Both providers are queried at every get call rather than once at construction.
    return newInstance(repoProvider.get(), prefsProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<UsersRepo> repoProvider,
      Provider<SharedPrefs> prefsProvider) {
    return new OnboardingViewModel_Factory(repoProvider, prefsProvider);
  }

  /**
   * Argument order follows the constructor: repository first, then preferences.
   */
  public static OnboardingViewModel newInstance(UsersRepo repo, SharedPrefs prefs) {
    return new OnboardingViewModel(repo, prefs);
  }
}
