package nl.zalnefen.android.sportwallet.di.modules

import dagger.Module
import dagger.android.ContributesAndroidInjector
import nl.zalnefen.android.sportwallet.firebase.messaging.FirebaseMessagingService

/**
 * Define a module that specifies Firebase Messaging Service bindings.
 */
@Module
abstract class ServiceModule {

    /**
     * Generates a subcomponent so the service can receive field injection through
     * AndroidInjection.
     */
    @ContributesAndroidInjector
    abstract fun contributeFirebaseMessagingService(): FirebaseMessagingService
}
