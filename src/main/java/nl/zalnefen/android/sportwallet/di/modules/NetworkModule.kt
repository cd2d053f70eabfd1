/*
 * Builds the HTTP stack as a chain of @Singleton providers: a disk Cache and an Authenticator feed
 * the OkHttpClient, which together with the base URL builds Retrofit, which in turn generates the
 * Api implementation. Each link is created once per component, so every Api user shares one
 * client, one cache and one authenticator.
 */
package nl.zalnefen.android.sportwallet.di.modules

import android.app.Application
import android.content.Context
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import kotlin.jvm.JvmStatic
import kotlinx.serialization.UnstableDefault
import kotlinx.serialization.json.Json
import nl.zalnefen.android.sportwallet.data.remote.Api
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager
import nl.zalnefen.android.sportwallet.ui.common.base.authenticator.DefaultRequestAuthenticator
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Define a network module, called with component instantiation, which describes all
 * the providers, needed for the Retrofit instance.
 */
@Module
object NetworkModule {

    // 10MiB
    private const val CACHE_SIZE_BYTES: Long = 10 * 1024 * 1024

    /**
     * A single Cache per component keeps one owner for the directory in the app's cache folder,
     * capped at CACHE_SIZE_BYTES.
     */
    @Provides
    @Singleton
    @JvmStatic
    internal fun provideOkHttpCache(application: Application): Cache {
        val cacheDir = application.cacheDir
        return Cache(cacheDir, CACHE_SIZE_BYTES)
    }

    /**
     * Hands OkHttp a DefaultRequestAuthenticator backed by AuthenticationManager; OkHttp consults
     * an Authenticator when a response comes back 401.
     */
    @Provides
    @Singleton
    @JvmStatic
    internal fun provideAuthenticator(
        authenticationManager: AuthenticationManager,
        context: Context
    ): Authenticator = DefaultRequestAuthenticator(authenticationManager, context)

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideOkHttpClient(cache: Cache, authenticator: Authenticator?): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, leaving headers and bodies out.
        interceptor.level = HttpLoggingInterceptor.Level.BASIC

        // Initialize the OkHttpClient Builder with the default configuration.
        val builder = OkHttpClient.Builder()

        // If an Authenticator was provided, add it to the builder.
        authenticator?.let { builder.authenticator(it) }

        return builder
            .cache(cache)
            .addInterceptor(interceptor)
            .build()
    }

    @Provides
    @Singleton
    @Suppress("EXPERIMENTAL_API_USAGE")
    @UnstableDefault
    @JvmStatic
    internal fun provideRetrofit(
        okHttpClient: OkHttpClient,
        @Named("BASE_URL") baseUrl: String
    ): Retrofit {
        val contentType = "application/json; charset=utf-8".toMediaType()
        // Json.nonstrict decodes responses leniently, ignoring JSON keys the model classes don't
        // declare, and the RxJava 2 call adapter lets Api methods return RxJava types.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(Json.nonstrict.asConverterFactory(contentType))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    @JvmStatic
    internal fun providesApi(retrofit: Retrofit): Api =
        retrofit.create(Api::class.java)

    /**
     * Reads the sportwallet.baseUrl system property and falls back to a built-in default; any
     * override must keep the trailing slash, or Retrofit's builder throws.
     */
    @Provides
    @Named("BASE_URL")
    @Singleton
    @JvmStatic
    internal fun providesBaseUrl(): String = System.getProperty("sportwallet.baseUrl", "https://backend.example/api/")
}
