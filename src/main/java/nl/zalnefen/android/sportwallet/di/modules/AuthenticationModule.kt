/*
 * Supplies AuthenticationManager to the graph.
 */
package nl.zalnefen.android.sportwallet.di.modules

import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Provider
import kotlin.jvm.JvmStatic
import nl.zalnefen.android.sportwallet.data.remote.Api
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager

/**
 * Define an authentication module for specifying
 * authentication manager bindings.
 */
@Module
object AuthenticationModule {

    /**
     * Provider<Api> defers the Api lookup: Api needs Retrofit, the OkHttp client and the
     * Authenticator built on this manager, so a direct Api parameter would form a dependency
     * cycle.
     */
    @Provides
    @JvmStatic
    fun provideAuthenticationManager(
        sharedPreferences: SharedPreferences,
        apiProvider: Provider<Api>
    ): AuthenticationManager = AuthenticationManager(sharedPreferences, apiProvider)
}
