/*
 * Supplies KnownViewModels objects from thirteen view model providers, one per view model type.
 * The constructor and create store the providers, and each get passes them unchanged to
 * newInstance, which calls the KnownViewModels constructor. Only Provider objects are handed on,
 * so get itself creates no view model; whatever KnownViewModels does with the providers decides
 * when view models are built. Because newInstance is static, a KnownViewModels can also be built
 * from providers without a factory object.
 */
package nl.zalnefen.android.sportwallet.di;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.ui.authentication.forgotpassword.ForgotPasswordViewModel;
import nl.zalnefen.android.sportwallet.ui.authentication.login.LoginViewModel;
import nl.zalnefen.android.sportwallet.ui.authentication.register.RegisterViewModel;
import nl.zalnefen.android.sportwallet.ui.authentication.resetpassword.ResetPasswordViewModel;
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel;
import nl.zalnefen.android.sportwallet.ui.main.home.HomeViewModel;
import nl.zalnefen.android.sportwallet.ui.main.home.offerdetail.OfferDetailViewModel;
import nl.zalnefen.android.sportwallet.ui.main.settings.SettingsViewModel;
import nl.zalnefen.android.sportwallet.ui.main.settings.manageplatforms.ManagePlatformsViewModel;
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionsViewModel;
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingViewModel;
import nl.zalnefen.android.sportwallet.ui.splash.SplashViewModel;
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationViewModel;

/**
 * Implements Dagger's Factory, which extends javax.inject.Provider, so it can be used wherever a
 * Provider of KnownViewModels is expected; nothing is cached, and every get returns a new object.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KnownViewModels_Factory implements Factory<KnownViewModels> {
  // Each field has a distinct view model type, so passing the providers in the wrong order fails
  // to compile instead of silently wiring the wrong view model.
  private final Provider<SplashViewModel> splashViewModelProvider;

  private final Provider<RegisterViewModel> registerViewModelProvider;

  private final Provider<LoginViewModel> loginViewModelProvider;

  private final Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

  private final Provider<ResetPasswordViewModel> resetPasswordViewModelProvider;

  private final Provider<OnboardingViewModel> onboardingViewModelProvider;

  private final Provider<StravaAuthenticationViewModel> stravaAuthenticationViewModelProvider;

  private final Provider<MainViewModel> mainViewModelProvider;

  // These two arrive like the others here, whereas DaggerApplicationComponent creates their
  // factories on the spot with no-argument create calls.
  private final Provider<HomeViewModel> homeViewModelProvider;

  private final Provider<OfferDetailViewModel> offerDetailViewModelProvider;

  private final Provider<TransactionsViewModel> transactionsViewModelProvider;

  private final Provider<SettingsViewModel> settingsViewModelProvider;

  private final Provider<ManagePlatformsViewModel> managePlatformsViewModelProvider;

  // Stores the thirteen providers as given, without checking them for null or calling them.
  public KnownViewModels_Factory(Provider<SplashViewModel> splashViewModelProvider,
      Provider<RegisterViewModel> registerViewModelProvider,
      Provider<LoginViewModel> loginViewModelProvider,
      Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider,
      Provider<ResetPasswordViewModel> resetPasswordViewModelProvider,
      Provider<OnboardingViewModel> onboardingViewModelProvider,
      Provider<StravaAuthenticationViewModel> stravaAuthenticationViewModelProvider,
      Provider<MainViewModel> mainViewModelProvider,
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<OfferDetailViewModel> offerDetailViewModelProvider,
      Provider<TransactionsViewModel> transactionsViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<ManagePlatformsViewModel> managePlatformsViewModelProvider) {
    this.splashViewModelProvider = splashViewModelProvider;
    this.registerViewModelProvider = registerViewModelProvider;
    this.loginViewModelProvider = loginViewModelProvider;
    this.forgotPasswordViewModelProvider = forgotPasswordViewModelProvider;
    this.resetPasswordViewModelProvider = resetPasswordViewModelProvider;
    this.onboardingViewModelProvider = onboardingViewModelProvider;
    this.stravaAuthenticationViewModelProvider = stravaAuthenticationViewModelProvider;
    this.mainViewModelProvider = mainViewModelProvider;
    this.homeViewModelProvider = homeViewModelProvider;
    this.offerDetailViewModelProvider = offerDetailViewModelProvider;
    this.transactionsViewModelProvider = transactionsViewModelProvider;
    this.settingsViewModelProvider = settingsViewModelProvider;
    this.managePlatformsViewModelProvider = managePlatformsViewModelProvider;
  }

  @Override
  public KnownViewModels get() {
    // Reads the fields on each call, so successive get calls return separate KnownViewModels
    // objects that share these same Provider objects.
    return newInstance(splashViewModelProvider, registerViewModelProvider, loginViewModelProvider, forgotPasswordViewModelProvider, resetPasswordViewModelProvider, onboardingViewModelProvider, stravaAuthenticationViewModelProvider, mainViewModelProvider, homeViewModelProvider, offerDetailViewModelProvider, transactionsViewModelProvider, settingsViewModelProvider, managePlatformsViewModelProvider);
  }

  // Does the same as the constructor and takes the same order: splash, register, login, forgot
  // password, reset password, onboarding, Strava authentication, main, home, offer detail,
  // transactions, settings and manage platforms.
  public static KnownViewModels_Factory create(
      Provider<SplashViewModel> splashViewModelProvider,
      Provider<RegisterViewModel> registerViewModelProvider,
      Provider<LoginViewModel> loginViewModelProvider,
      Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider,
      Provider<ResetPasswordViewModel> resetPasswordViewModelProvider,
      Provider<OnboardingViewModel> onboardingViewModelProvider,
      Provider<StravaAuthenticationViewModel> stravaAuthenticationViewModelProvider,
      Provider<MainViewModel> mainViewModelProvider, Provider<HomeViewModel> homeViewModelProvider,
      Provider<OfferDetailViewModel> offerDetailViewModelProvider,
      Provider<TransactionsViewModel> transactionsViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<ManagePlatformsViewModel> managePlatformsViewModelProvider) {
    return new KnownViewModels_Factory(splashViewModelProvider, registerViewModelProvider, loginViewModelProvider, forgotPasswordViewModelProvider, resetPasswordViewModelProvider, onboardingViewModelProvider, stravaAuthenticationViewModelProvider, mainViewModelProvider, homeViewModelProvider, offerDetailViewModelProvider, transactionsViewModelProvider, settingsViewModelProvider, managePlatformsViewModelProvider);
  }

  // Static, so a KnownViewModels can be built from providers without a factory instance;
  // DaggerApplicationComponent.getKnownViewModels calls the KnownViewModels constructor directly
  // with the same argument order.
  public static KnownViewModels newInstance(Provider<SplashViewModel> splashViewModelProvider,
      Provider<RegisterViewModel> registerViewModelProvider,
      Provider<LoginViewModel> loginViewModelProvider,
      Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider,
      Provider<ResetPasswordViewModel> resetPasswordViewModelProvider,
      Provider<OnboardingViewModel> onboardingViewModelProvider,
      Provider<StravaAuthenticationViewModel> stravaAuthenticationViewModelProvider,
      Provider<MainViewModel> mainViewModelProvider, Provider<HomeViewModel> homeViewModelProvider,
      Provider<OfferDetailViewModel> offerDetailViewModelProvider,
      Provider<TransactionsViewModel> transactionsViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<ManagePlatformsViewModel> managePlatformsViewModelProvider) {
    return new KnownViewModels(splashViewModelProvider, registerViewModelProvider, loginViewModelProvider, forgotPasswordViewModelProvider, resetPasswordViewModelProvider, onboardingViewModelProvider, stravaAuthenticationViewModelProvider, mainViewModelProvider, homeViewModelProvider, offerDetailViewModelProvider, transactionsViewModelProvider, settingsViewModelProvider, managePlatformsViewModelProvider);
  }
}
