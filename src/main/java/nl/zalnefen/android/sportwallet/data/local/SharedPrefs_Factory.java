/*
 * Supplies SharedPrefs objects through Dagger's Factory interface: get takes a SharedPreferences
 * from the provider and hands it to newInstance, which calls the constructor, so each call to get
 * creates a new SharedPrefs.
 */
package nl.zalnefen.android.sportwallet.data.local;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefs_Factory implements Factory<SharedPrefs> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  public SharedPrefs_Factory(Provider<SharedPreferences> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public SharedPrefs get() {
    return newInstance(sharedPrefsProvider.get());
  }

  public static SharedPrefs_Factory create(Provider<SharedPreferences> sharedPrefsProvider) {
    return new SharedPrefs_Factory(sharedPrefsProvider);
  }

  /**
   * Lets a caller build one directly from a SharedPreferences it already holds.
   */
  public static SharedPrefs newInstance(SharedPreferences sharedPrefs) {
    return new SharedPrefs(sharedPrefs);
  }
}
