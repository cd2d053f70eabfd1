/*
 * Dagger factory that builds a SettingsViewModel from three providers: a users repository, shared
 * preferences and an authentication manager. create only wraps the providers. Each get call asks
 * every provider for its value and passes the values to newInstance, which calls the constructor
 * in a fixed order.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.UsersRepo;
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs;
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<UsersRepo> repoProvider;

  private final Provider<SharedPrefs> prefsProvider;

  private final Provider<AuthenticationManager> authenticationManagerProvider;

  public SettingsViewModel_Factory(
      Provider<UsersRepo> repoProvider,
      Provider<SharedPrefs> prefsProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    this.repoProvider = repoProvider;
    this.prefsProvider = prefsProvider;
    this.authenticationManagerProvider = authenticationManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are resolved on every call, not at construction, so whether dependencies are
    // shared is up to the providers. A new SettingsViewModel is built each time.
    return newInstance(repoProvider.get(), prefsProvider.get(), authenticationManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<UsersRepo> repoProvider,
      Provider<SharedPrefs> prefsProvider,
      Provider<AuthenticationManager> authenticationManagerProvider) {
    return new SettingsViewModel_Factory(repoProvider, prefsProvider, authenticationManagerProvider);
  }

  public static SettingsViewModel newInstance(
      UsersRepo repo,
      SharedPrefs prefs,
      AuthenticationManager authenticationManager) {
    // Argument order must match the SettingsViewModel constructor: repository, preferences, then
    // authentication manager.
    return new SettingsViewModel(repo, prefs, authenticationManager);
  }
}
