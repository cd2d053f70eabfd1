/*
 * Provides the app's private SharedPreferences file.
 */
package nl.zalnefen.android.sportwallet.di.modules

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

/**
 * Define a module that specifies [SharedPreferences]-related bindings.
 */
@Module
object SharedPreferencesModule {

    @Provides
    @JvmStatic
    fun provideSharedPreferences(context: Context): SharedPreferences {
        // The file is named after the package; Android returns the same instance for a given name,
        // so unscoped injections still share one store.
        return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }
}
