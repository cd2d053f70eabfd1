/*
 * Fills the prefs field of a FirebaseMessagingService that already exists instead of constructing
 * one: injectMembers takes a SharedPrefs from the provider and writes it through injectPrefs.
 */
package nl.zalnefen.android.sportwallet.firebase.messaging;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.data.local.SharedPrefs;

public final class FirebaseMessagingService_MembersInjector implements MembersInjector<FirebaseMessagingService> {
  private final Provider<SharedPrefs> prefsProvider;

  public FirebaseMessagingService_MembersInjector(Provider<SharedPrefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<FirebaseMessagingService> create(
      Provider<SharedPrefs> prefsProvider) {
    return new FirebaseMessagingService_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(FirebaseMessagingService instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(FirebaseMessagingService instance, SharedPrefs prefs) {
    // The field is assigned directly, so prefs must be reachable from this package and must not be
    // private.
    instance.prefs = prefs;
  }
}
