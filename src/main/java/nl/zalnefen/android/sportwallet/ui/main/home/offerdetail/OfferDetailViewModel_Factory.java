/*
 * Creates OfferDetailViewModel instances for Dagger. Each get() takes an OffersRepo from the held
 * provider and passes it to the constructor. create() builds a factory, and newInstance builds a
 * view model directly from a repository.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.offerdetail;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.OffersRepo;

public final class OfferDetailViewModel_Factory implements Factory<OfferDetailViewModel> {
  private final Provider<OffersRepo> repoProvider;

  public OfferDetailViewModel_Factory(Provider<OffersRepo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public OfferDetailViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static OfferDetailViewModel_Factory create(Provider<OffersRepo> repoProvider) {
    return new OfferDetailViewModel_Factory(repoProvider);
  }

  public static OfferDetailViewModel newInstance(OffersRepo repo) {
    return new OfferDetailViewModel(repo);
  }
}
