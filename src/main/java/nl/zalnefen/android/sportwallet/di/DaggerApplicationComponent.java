/*
 * Builds the application's object graph by wiring providers together by hand: a nested Factory
 * checks the two Android objects and constructs the component, and the component's constructor
 * runs initialize once to connect every provider field. Each networking object (cache,
 * authenticator, HTTP client, base URL, Retrofit, Api) is wrapped in DoubleCheck, so one component
 * holds exactly one of each, while repositories, SharedPrefs and view models come from unwrapped
 * factories. AuthenticationManager and the network stack depend on each other, so a
 * DelegateFactory stands in for the manager until the Api provider exists. The finished component
 * serves two callers: inject gives the application an Android injector that can build a
 * subcomponent for FirebaseMessagingService, and getKnownViewModels hands out the view model
 * providers.
 */
package nl.zalnefen.android.sportwallet.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.SportWalletApplication;
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs;
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs_Factory;
import nl.zalnefen.android.sportwallet.data.remote.Api;
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager;
import nl.zalnefen.android.sportwallet.data.repos.DefaultAuthenticationRepo;
import nl.zalnefen.android.sportwallet.data.repos.DefaultAuthenticationRepo_Factory;
import nl.zalnefen.android.sportwallet.data.repos.DefaultOffersRepo;
import nl.zalnefen.android.sportwallet.data.repos.DefaultOffersRepo_Factory;
import nl.zalnefen.android.sportwallet.data.repos.DefaultUsersRepo;
import nl.zalnefen.android.sportwallet.data.repos.DefaultUsersRepo_Factory;
import nl.zalnefen.android.sportwallet.di.modules.AuthenticationModule_ProvideAuthenticationManagerFactory;
import nl.zalnefen.android.sportwallet.di.modules.NetworkModule_ProvideAuthenticator$app_releaseFactory;
import nl.zalnefen.android.sportwallet.di.modules.NetworkModule_ProvideOkHttpCache$app_releaseFactory;
import nl.zalnefen.android.sportwallet.di.modules.NetworkModule_ProvideOkHttpClient$app_releaseFactory;
import nl.zalnefen.android.sportwallet.di.modules.NetworkModule_ProvideRetrofit$app_releaseFactory;
import nl.zalnefen.android.sportwallet.di.modules.NetworkModule_ProvidesApi$app_releaseFactory;
import nl.zalnefen.android.sportwallet.di.modules.NetworkModule_ProvidesBaseUrl$app_releaseFactory;
import nl.zalnefen.android.sportwallet.di.modules.ServiceModule_ContributeFirebaseMessagingService;
import nl.zalnefen.android.sportwallet.di.modules.SharedPreferencesModule_ProvideSharedPreferencesFactory;
import nl.zalnefen.android.sportwallet.firebase.messaging.FirebaseMessagingService;
import nl.zalnefen.android.sportwallet.firebase.messaging.FirebaseMessagingService_MembersInjector;
import nl.zalnefen.android.sportwallet.ui.authentication.forgotpassword.ForgotPasswordViewModel;
import nl.zalnefen.android.sportwallet.ui.authentication.forgotpassword.ForgotPasswordViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.authentication.login.LoginViewModel;
import nl.zalnefen.android.sportwallet.ui.authentication.login.LoginViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.authentication.register.RegisterViewModel;
import nl.zalnefen.android.sportwallet.ui.authentication.register.RegisterViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.authentication.resetpassword.ResetPasswordViewModel;
import nl.zalnefen.android.sportwallet.ui.authentication.resetpassword.ResetPasswordViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel;
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.main.home.HomeViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.main.home.offerdetail.OfferDetailViewModel;
import nl.zalnefen.android.sportwallet.ui.main.home.offerdetail.OfferDetailViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.main.settings.SettingsViewModel;
import nl.zalnefen.android.sportwallet.ui.main.settings.SettingsViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.main.settings.manageplatforms.ManagePlatformsViewModel;
import nl.zalnefen.android.sportwallet.ui.main.settings.manageplatforms.ManagePlatformsViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionsViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingViewModel;
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.splash.SplashViewModel;
import nl.zalnefen.android.sportwallet.ui.splash.SplashViewModel_Factory;
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationViewModel;
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationViewModel_Factory;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<ServiceModule_ContributeFirebaseMessagingService.FirebaseMessagingServiceSubcomponent.Factory> firebaseMessagingServiceSubcomponentFactoryProvider;

  /**
   * Holds a DelegateFactory, not a plain factory: other providers capture it in initialize before
   * its target is set near the end of the network wiring.
   */
  private Provider<AuthenticationManager> provideAuthenticationManagerProvider;

  private Provider<Cache> provideOkHttpCache$app_releaseProvider;

  private Provider<Authenticator> provideAuthenticator$app_releaseProvider;

  private Provider<OkHttpClient> provideOkHttpClient$app_releaseProvider;

  private Provider<Api> providesApi$app_releaseProvider;

  private Provider<Retrofit> provideRetrofit$app_releaseProvider;

  private Provider<String> providesBaseUrl$app_releaseProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<SharedPrefs> sharedPrefsProvider;

  private Provider<Context> applicationContextProvider;

  private Provider<SplashViewModel> splashViewModelProvider;

  private Provider<DefaultAuthenticationRepo> defaultAuthenticationRepoProvider;

  private Provider<RegisterViewModel> registerViewModelProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

  private Provider<ResetPasswordViewModel> resetPasswordViewModelProvider;

  private Provider<DefaultUsersRepo> defaultUsersRepoProvider;

  private Provider<OnboardingViewModel> onboardingViewModelProvider;

  private Provider<StravaAuthenticationViewModel> stravaAuthenticationViewModelProvider;

  private Provider<DefaultOffersRepo> defaultOffersRepoProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<OfferDetailViewModel> offerDetailViewModelProvider;

  private Provider<SettingsViewModel> settingsViewModelProvider;

  private Provider<ManagePlatformsViewModel> managePlatformsViewModelProvider;

  private Provider<Application> applicationProvider;

  /**
   * Kept as a plain field so getSharedPreferences can call the module method directly for service
   * injection, without going through provideSharedPreferencesProvider.
   */
  private final Context applicationContext;

  /**
   * Reached only through Factory.create, which has already rejected null arguments; initialize
   * must run here so every provider field is assigned before inject or getKnownViewModels can read
   * it.
   */
  private DaggerApplicationComponent(Context applicationContextParam,
      Application applicationParam) {
    this.applicationContext = applicationContextParam;
    initialize(applicationContextParam, applicationParam);

  }

  /**
   * Each call returns a new Factory, and each create call on it yields a separate component with
   * its own DoubleCheck instances, so nothing is shared between two components.
   */
  public static ApplicationComponent.Factory factory() {
    return new Factory();
  }

  @SuppressWarnings("unchecked")
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // FirebaseMessagingService is the only key; the raw Provider cast widens the subcomponent
    // factory provider to the map's value type, which the declared field type would not match.
    return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(FirebaseMessagingService.class, ((Provider) firebaseMessagingServiceSubcomponentFactoryProvider));
  }

  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    // A new injector is built on every call; the string-keyed map is empty, so the class-keyed map
    // above is the only route to an injector factory.
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private SharedPreferences getSharedPreferences() {
    // Calls the module's static method on the stored context instead of using
    // provideSharedPreferencesProvider, so the module method runs again on each use.
    return SharedPreferencesModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationContext);
  }

  private SharedPrefs getSharedPrefs() {
    // Returns a fresh SharedPrefs on every call, so each injected FirebaseMessagingService gets
    // its own wrapper rather than a shared one.
    return new SharedPrefs(getSharedPreferences());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Context applicationContextParam,
      final Application applicationParam) {
    // Each get returns a new FirebaseMessagingServiceSubcomponentFactory; nothing is cached, and
    // the factory class has no fields of its own.
    this.firebaseMessagingServiceSubcomponentFactoryProvider = new Provider<ServiceModule_ContributeFirebaseMessagingService.FirebaseMessagingServiceSubcomponent.Factory>() {
      @Override
      public ServiceModule_ContributeFirebaseMessagingService.FirebaseMessagingServiceSubcomponent.Factory get(
          ) {
        return new FirebaseMessagingServiceSubcomponentFactory();
      }
    };
    // The instance providers come first because the factories built below take provider objects
    // when they are created, so each must already be assigned at that point.
    this.applicationContextProvider = InstanceFactory.create(applicationContextParam);
    this.provideSharedPreferencesProvider = SharedPreferencesModule_ProvideSharedPreferencesFactory.create(applicationContextProvider);
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.provideOkHttpCache$app_releaseProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpCache$app_releaseFactory.create(applicationProvider));
    // Breaks a cycle: the authenticator needs AuthenticationManager, the manager needs Api, Api
    // needs Retrofit, Retrofit needs the client and the client needs the authenticator. The empty
    // DelegateFactory lets the authenticator factory take a provider now; get must not be called
    // on it before setDelegate below.
    this.provideAuthenticationManagerProvider = new DelegateFactory<AuthenticationManager>();
    // Receives the delegate, not the real manager; DoubleCheck builds the authenticator only on
    // its first get, which happens after initialize has finished and setDelegate has run.
    this.provideAuthenticator$app_releaseProvider = DoubleCheck.provider(NetworkModule_ProvideAuthenticator$app_releaseFactory.create(provideAuthenticationManagerProvider, applicationContextProvider));
    this.provideOkHttpClient$app_releaseProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClient$app_releaseFactory.create(provideOkHttpCache$app_releaseProvider, provideAuthenticator$app_releaseProvider));
    this.providesBaseUrl$app_releaseProvider = DoubleCheck.provider(NetworkModule_ProvidesBaseUrl$app_releaseFactory.create());
    this.provideRetrofit$app_releaseProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofit$app_releaseFactory.create(provideOkHttpClient$app_releaseProvider, providesBaseUrl$app_releaseProvider));
    this.providesApi$app_releaseProvider = DoubleCheck.provider(NetworkModule_ProvidesApi$app_releaseFactory.create(provideRetrofit$app_releaseProvider));
    // Closes the cycle: every provider that already captured provideAuthenticationManagerProvider
    // now reaches the module factory through it. The manager itself is not wrapped in DoubleCheck
    // in this component.
    DelegateFactory.setDelegate(provideAuthenticationManagerProvider, AuthenticationModule_ProvideAuthenticationManagerFactory.create(provideSharedPreferencesProvider, providesApi$app_releaseProvider));
    // From here on the providers are not wrapped in DoubleCheck, so each get goes through its
    // factory again instead of reusing a cached object.
    this.sharedPrefsProvider = SharedPrefs_Factory.create(provideSharedPreferencesProvider);
    this.splashViewModelProvider = SplashViewModel_Factory.create(provideAuthenticationManagerProvider, sharedPrefsProvider);
    this.defaultAuthenticationRepoProvider = DefaultAuthenticationRepo_Factory.create(providesApi$app_releaseProvider, provideAuthenticationManagerProvider);
    // The raw Provider cast drops the type argument so the DefaultAuthenticationRepo provider can
    // be passed where the factory's parameter is declared with another Provider type; the users
    // and offers repos below are passed the same way.
    this.registerViewModelProvider = RegisterViewModel_Factory.create((Provider) defaultAuthenticationRepoProvider);
    this.loginViewModelProvider = LoginViewModel_Factory.create((Provider) defaultAuthenticationRepoProvider, sharedPrefsProvider);
    this.forgotPasswordViewModelProvider = ForgotPasswordViewModel_Factory.create((Provider) defaultAuthenticationRepoProvider);
    this.resetPasswordViewModelProvider = ResetPasswordViewModel_Factory.create((Provider) defaultAuthenticationRepoProvider);
    this.defaultUsersRepoProvider = DefaultUsersRepo_Factory.create(providesApi$app_releaseProvider, provideAuthenticationManagerProvider);
    this.onboardingViewModelProvider = OnboardingViewModel_Factory.create((Provider) defaultUsersRepoProvider, sharedPrefsProvider);
    this.stravaAuthenticationViewModelProvider = StravaAuthenticationViewModel_Factory.create(provideAuthenticationManagerProvider);
    this.defaultOffersRepoProvider = DefaultOffersRepo_Factory.create(providesApi$app_releaseProvider, provideAuthenticationManagerProvider);
    // MainViewModel draws on both the offers and users repos plus SharedPrefs; like the other view
    // model providers it is only stored here and handed out by getKnownViewModels.
    this.mainViewModelProvider = MainViewModel_Factory.create((Provider) defaultOffersRepoProvider, (Provider) defaultUsersRepoProvider, sharedPrefsProvider);
    this.offerDetailViewModelProvider = OfferDetailViewModel_Factory.create((Provider) defaultOffersRepoProvider);
    this.settingsViewModelProvider = SettingsViewModel_Factory.create((Provider) defaultUsersRepoProvider, sharedPrefsProvider, provideAuthenticationManagerProvider);
    this.managePlatformsViewModelProvider = ManagePlatformsViewModel_Factory.create((Provider) defaultUsersRepoProvider);
  }

  @Override
  public void inject(SportWalletApplication sportWalletApplication) {
    injectSportWalletApplication(sportWalletApplication);
  }

  @Override
  public KnownViewModels getKnownViewModels() {
    // Each call builds a new KnownViewModels, and the HomeViewModel and TransactionsViewModel
    // factories are created on the spot with no arguments instead of being stored as fields. The
    // argument order must match the KnownViewModels constructor, the same order
    // KnownViewModels_Factory uses.
    return new KnownViewModels(splashViewModelProvider, registerViewModelProvider, loginViewModelProvider, forgotPasswordViewModelProvider, resetPasswordViewModelProvider, onboardingViewModelProvider, stravaAuthenticationViewModelProvider, mainViewModelProvider, HomeViewModel_Factory.create(), offerDetailViewModelProvider, TransactionsViewModel_Factory.create(), settingsViewModelProvider, managePlatformsViewModelProvider);
  }

  private SportWalletApplication injectSportWalletApplication(SportWalletApplication instance) {
    // Installs a newly built DispatchingAndroidInjector on the application; calling inject again
    // would replace it with another new one.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * Returned by firebaseMessagingServiceSubcomponentFactoryProvider; create rejects a null service
   * through Preconditions.checkNotNull before building the subcomponent.
   */
  private final class FirebaseMessagingServiceSubcomponentFactory implements ServiceModule_ContributeFirebaseMessagingService.FirebaseMessagingServiceSubcomponent.Factory {
    @Override
    public ServiceModule_ContributeFirebaseMessagingService.FirebaseMessagingServiceSubcomponent create(
        FirebaseMessagingService instance) {
      Preconditions.checkNotNull(instance);
      return new FirebaseMessagingServiceSubcomponentImpl(instance);
    }
  }

  private final class FirebaseMessagingServiceSubcomponentImpl implements ServiceModule_ContributeFirebaseMessagingService.FirebaseMessagingServiceSubcomponent {
    private FirebaseMessagingServiceSubcomponentImpl(FirebaseMessagingService instance) {


    }

    @Override
    public void inject(FirebaseMessagingService service) {
      injectFirebaseMessagingService(service);
    }

    private FirebaseMessagingService injectFirebaseMessagingService(
        FirebaseMessagingService instance) {
      // Sets the prefs member of the service passed to inject, using a new SharedPrefs read
      // through the outer component's stored context.
      FirebaseMessagingService_MembersInjector.injectPrefs(instance, getSharedPrefs());
      return instance;
    }
  }

  /**
   * Both arguments are null-checked here, so the component constructor and initialize can assume
   * non-null values.
   */
  private static final class Factory implements ApplicationComponent.Factory {
    @Override
    public ApplicationComponent create(Context applicationContext, Application application) {
      Preconditions.checkNotNull(applicationContext);
      Preconditions.checkNotNull(application);
      return new DaggerApplicationComponent(applicationContext, application);
    }
  }
}
