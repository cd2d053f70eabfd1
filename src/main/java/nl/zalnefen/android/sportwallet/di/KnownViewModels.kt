/*
 * Collects a Provider for each screen's ViewModel so code reaching the graph through
 * ApplicationComponent.knownViewModels can create them without member injection. Dagger fills the
 * constructor, but nothing is built until a provider's get() is called, so only the ViewModels
 * that are requested, and their dependencies, get resolved.
 */
package nl.zalnefen.android.sportwallet.di

import javax.inject.Inject
import javax.inject.Provider
import nl.zalnefen.android.sportwallet.ui.authentication.forgotpassword.ForgotPasswordViewModel
import nl.zalnefen.android.sportwallet.ui.authentication.login.LoginViewModel
import nl.zalnefen.android.sportwallet.ui.authentication.register.RegisterViewModel
import nl.zalnefen.android.sportwallet.ui.authentication.resetpassword.ResetPasswordViewModel
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel
import nl.zalnefen.android.sportwallet.ui.main.home.HomeViewModel
import nl.zalnefen.android.sportwallet.ui.main.home.offerdetail.OfferDetailViewModel
import nl.zalnefen.android.sportwallet.ui.main.settings.SettingsViewModel
import nl.zalnefen.android.sportwallet.ui.main.settings.manageplatforms.ManagePlatformsViewModel
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionsViewModel
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingViewModel
import nl.zalnefen.android.sportwallet.ui.splash.SplashViewModel
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationViewModel

/**
 * To add a screen, add a Provider parameter here, and give that ViewModel a constructor Dagger can
 * call. Each get() asks the graph again, so whether two calls share one instance depends on that
 * ViewModel's own scope.
 */
class KnownViewModels @Inject constructor(
    val splashViewModel: Provider<SplashViewModel>,
    val registerViewModel: Provider<RegisterViewModel>,
    val loginViewModel: Provider<LoginViewModel>,
    val forgotPasswordViewModel: Provider<ForgotPasswordViewModel>,
    val resetPasswordViewModel: Provider<ResetPasswordViewModel>,
    val onboardingViewModel: Provider<OnboardingViewModel>,
    val stravaAuthenticationViewModel: Provider<StravaAuthenticationViewModel>,
    val mainViewModel: Provider<MainViewModel>,
    val homeViewModel: Provider<HomeViewModel>,
    val offerDetailViewModel: Provider<OfferDetailViewModel>,
    val transactionsViewModel: Provider<TransactionsViewModel>,
    val settingsViewModel: Provider<SettingsViewModel>,
    val managePlatformsViewModel: Provider<ManagePlatformsViewModel>
)
