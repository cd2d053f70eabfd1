/*
 * Creates MainViewModel instances for Dagger from three providers: offers, users and shared
 * preferences. create() builds the factory, and each get() takes one value from every provider and
 * passes them to newInstance in constructor order.
 */
package nl.zalnefen.android.sportwallet.ui.main;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.OffersRepo;
import nl.zalnefen.android.sportwallet.data.UsersRepo;
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<OffersRepo> offersRepoProvider;

  private final Provider<UsersRepo> usersRepoProvider;

  private final Provider<SharedPrefs> prefsProvider;

  public MainViewModel_Factory(
      Provider<OffersRepo> offersRepoProvider,
      Provider<UsersRepo> usersRepoProvider,
      Provider<SharedPrefs> prefsProvider) {
    this.offersRepoProvider = offersRepoProvider;
    this.usersRepoProvider = usersRepoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public MainViewModel get() {
    // Argument order must match the MainViewModel constructor: offers repository, users
    // repository, then preferences. The providers decide whether a call returns a shared instance.
    return newInstance(offersRepoProvider.get(), usersRepoProvider.get(), prefsProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<OffersRepo> offersRepoProvider,
      Provider<UsersRepo> usersRepoProvider,
      Provider<SharedPrefs> prefsProvider) {
    return new MainViewModel_Factory(offersRepoProvider, usersRepoProvider, prefsProvider);
  }

  public static MainViewModel newInstance(
      OffersRepo offersRepo,
      UsersRepo usersRepo,
      SharedPrefs prefs) {
    return new MainViewModel(offersRepo, usersRepo, prefs);
  }
}
