/*
 * Registers how Dagger Android injects FirebaseMessagingService. A subcomponent typed to that
 * service is declared, and its factory is bound into the injector-factory map under the service's
 * class, which is how the factory is found at injection time.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.zalnefen.android.sportwallet.firebase.messaging.FirebaseMessagingService;

/**
 * Module binding the injector factory of the FirebaseMessagingService.
 */
@dagger.Module(subcomponents = ServiceModule_ContributeFirebaseMessagingService.FirebaseMessagingServiceSubcomponent.class)
public abstract class ServiceModule_ContributeFirebaseMessagingService {
    /**
     * The private constructor stops instantiation, since Dagger only reads this class's
     * annotations and abstract binding.
     */
    private ServiceModule_ContributeFirebaseMessagingService() {
    }

    /**
     * The map key must be the exact service class, otherwise a lookup for that service finds no
     * factory.
     */
    @Binds
    @IntoMap
    @ClassKey(FirebaseMessagingService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            FirebaseMessagingServiceSubcomponent.Factory builder);

    @Subcomponent
    public interface FirebaseMessagingServiceSubcomponent
            extends AndroidInjector<FirebaseMessagingService> {
        /**
         * With no methods of its own, this factory inherits create(instance) from
         * AndroidInjector.Factory, which builds the subcomponent for a single service instance.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<FirebaseMessagingService> {
        }
    }
}
