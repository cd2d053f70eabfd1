/*
 * Application entry point that builds the dependency graph once and hands it to the framework's
 * injector. At startup it installs a debug logging tree and loads time-zone data for the date-time
 * backport.
 */
package nl.zalnefen.android.sportwallet

import com.jakewharton.threetenabp.AndroidThreeTen
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import kotlinx.serialization.UnstableDefault
import nl.zalnefen.android.sportwallet.di.ApplicationComponent
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.di.DaggerApplicationComponent
import timber.log.Timber

@UnstableDefault
class SportWalletApplication : DaggerApplication(), ComponentProvider {

    /**
     * Built lazily on first access, so applicationInjector and any ComponentProvider caller share
     * a single component instance.
     */
    override val component: ApplicationComponent by lazy {
        DaggerApplicationComponent.factory().create(applicationContext, this)
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> = component

    override fun onCreate() {
        super.onCreate()
        initTimber()
        initThreeTenABP()
    }

    private fun initTimber() {
        Timber.plant(Timber.DebugTree())
    }

    private fun initThreeTenABP() {
        AndroidThreeTen.init(this)
    }
}
