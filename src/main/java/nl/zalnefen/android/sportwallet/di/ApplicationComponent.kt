/*
 * Declares the root Dagger graph for the app: it combines the listed modules, is scoped @Singleton
 * so providers marked @Singleton yield one instance per component, and is built through Factory
 * with a Context and an Application handed in. As an AndroidInjector it can inject the
 * application, while knownViewModels lets callers pull ViewModel providers directly.
 */
package nl.zalnefen.android.sportwallet.di

import android.app.Application
import android.content.Context
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector
import javax.inject.Singleton
import kotlinx.serialization.UnstableDefault
import nl.zalnefen.android.sportwallet.SportWalletApplication
import nl.zalnefen.android.sportwallet.di.modules.AuthenticationModule
import nl.zalnefen.android.sportwallet.di.modules.FeedbackModule
import nl.zalnefen.android.sportwallet.di.modules.NetworkModule
import nl.zalnefen.android.sportwallet.di.modules.NotificationModule
import nl.zalnefen.android.sportwallet.di.modules.RepoModule
import nl.zalnefen.android.sportwallet.di.modules.ServiceModule
import nl.zalnefen.android.sportwallet.di.modules.SharedPreferencesModule

@UnstableDefault
@Singleton
@Component(
    modules = [
        AndroidInjectionModule::class,
        AuthenticationModule::class,
        FeedbackModule::class,
        NetworkModule::class,
        RepoModule::class,
        NotificationModule::class,
        SharedPreferencesModule::class,
        ServiceModule::class
    ]
)
interface ApplicationComponent : AndroidInjector<SportWalletApplication> {

    val knownViewModels: KnownViewModels

    @Component.Factory
    interface Factory {
        /**
         * Both arguments become bindings, so modules asking for Context or Application receive
         * exactly the objects passed here.
         */
        fun create(
            @BindsInstance applicationContext: Context,
            @BindsInstance application: Application
        ): ApplicationComponent
    }
}
