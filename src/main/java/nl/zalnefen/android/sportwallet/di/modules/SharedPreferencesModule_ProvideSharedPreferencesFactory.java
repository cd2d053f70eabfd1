/*
 * Exposes the module's static provideSharedPreferences as a Dagger Factory. get takes a Context
 * from the provider and passes it to the static helper, which calls
 * SharedPreferencesModule.provideSharedPreferences and checks the result; each get repeats this
 * call.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SharedPreferencesModule_ProvideSharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesModule_ProvideSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesModule_ProvideSharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    // A null result is rejected with a NullPointerException carrying this message, because the
    // binding is not marked as nullable, so callers never receive null.
    return Preconditions.checkNotNull(SharedPreferencesModule.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
