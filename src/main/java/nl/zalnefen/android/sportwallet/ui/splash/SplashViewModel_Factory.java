/*
 * Builds SplashViewModel instances for Dagger from two providers, one for the authentication
 * manager and one for the shared preferences. Each get() resolves both and passes the values to
 * newInstance, which calls the constructor. The static create wraps given providers in a new
 * factory.
 */
package nl.zalnefen.android.sportwallet.ui.splash;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.local.SharedPrefs;
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<AuthenticationManager> authenticationManagerProvider;

  private final Provider<SharedPrefs> prefsProvider;

  public SplashViewModel_Factory(
      Provider<AuthenticationManager> authenticationManagerProvider,
      Provider<SharedPrefs> prefsProvider) {
    this.authenticationManagerProvider = authenticationManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SplashViewModel get() {
    // Both providers are asked on every call, so whether instances are shared is up to them.
    return newInstance(authenticationManagerProvider.get(), prefsProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<AuthenticationManager> authenticationManagerProvider,
      Provider<SharedPrefs> prefsProvider) {
    return new SplashViewModel_Factory(authenticationManagerProvider, prefsProvider);
  }

  public static SplashViewModel newInstance(
      AuthenticationManager authenticationManager,
      SharedPrefs prefs) {
    return new SplashViewModel(authenticationManager, prefs);
  }
}
