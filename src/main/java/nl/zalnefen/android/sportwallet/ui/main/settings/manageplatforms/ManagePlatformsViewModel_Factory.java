/*
 * Dagger factory for ManagePlatformsViewModel, whose only dependency is a users repository. Each
 * get call takes the repository from the provider and builds a new view model through newInstance.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings.manageplatforms;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.UsersRepo;

public final class ManagePlatformsViewModel_Factory implements Factory<ManagePlatformsViewModel> {
  private final Provider<UsersRepo> repoProvider;

  public ManagePlatformsViewModel_Factory(Provider<UsersRepo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ManagePlatformsViewModel get() {
    // The provider is queried at each get call, not when the factory is created.
    return newInstance(repoProvider.get());
  }

  public static ManagePlatformsViewModel_Factory create(Provider<UsersRepo> repoProvider) {
    return new ManagePlatformsViewModel_Factory(repoProvider);
  }

  /**
   * The constructor takes the repository as its only argument.
   */
  public static ManagePlatformsViewModel newInstance(UsersRepo repo) {
    return new ManagePlatformsViewModel(repo);
  }
}
