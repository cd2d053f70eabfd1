/*
 * Supplies StravaAuthenticationViewModel instances for Dagger from a single AuthenticationManager
 * provider. get() resolves the provider on every call and hands the value to newInstance, which
 * calls the constructor. The static create wraps a provider in a new factory, and newInstance
 * builds a view model from a manager that is already resolved.
 */
package nl.zalnefen.android.sportwallet.ui.strava;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;

public final class StravaAuthenticationViewModel_Factory implements Factory<StravaAuthenticationViewModel> {
  private final Provider<AuthenticationManager> authenticationManagerProvider;

  public StravaAuthenticationViewModel_Factory(
      Provider<AuthenticationManager> authenticationManagerProvider) {
    this.authenticationManagerProvider = authenticationManagerProvider;
  }

  @Override
  public StravaAuthenticationViewModel get() {
    return newInstance(authenticationManagerProvider.get());
  }

  public static StravaAuthenticationViewModel_Factory create(
      Provider<AuthenticationManager> authenticationManagerProvider) {
    return new StravaAuthenticationViewModel_Factory(authenticationManagerProvider);
  }

  public static StravaAuthenticationViewModel newInstance(
      AuthenticationManager authenticationManager) {
    return new StravaAuthenticationViewModel(authenticationManager);
  }
}
