/*
 * Creates HomeViewModel instances, which need no dependencies. create() hands out one shared
 * factory, while every get() builds a new view model.
 */
package nl.zalnefen.android.sportwallet.ui.main.home;

import dagger.internal.Factory;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private static final HomeViewModel_Factory INSTANCE = new HomeViewModel_Factory();

  @Override
  public HomeViewModel get() {
    return newInstance();
  }

  public static HomeViewModel_Factory create() {
    return INSTANCE;
  }

  public static HomeViewModel newInstance() {
    return new HomeViewModel();
  }
}
