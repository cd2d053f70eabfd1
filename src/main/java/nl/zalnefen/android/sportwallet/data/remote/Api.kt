/*
 * Declares the Retrofit endpoints of the wallet backend as Kotlin functions. It covers token
 * calls, account management, balance, transactions, categories, offers and device settings. login
 * and refreshSession return RxJava Singles, while every other call is a suspend function returning
 * a raw Retrofit Response, so callers read the status code and body themselves. Authenticated
 * calls take the full Authorization header value as a parameter. Paths come from the private
 * constants at the bottom and are resolved against the Retrofit base URL.
 */
package nl.zalnefen.android.sportwallet.data.remote

import io.reactivex.Single

import nl.zalnefen.android.sportwallet.data.models.Balance
import nl.zalnefen.android.sportwallet.data.models.Category
import nl.zalnefen.android.sportwallet.data.models.Coupon
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.data.models.Transaction
import nl.zalnefen.android.sportwallet.data.models.UserAuthentication
import nl.zalnefen.android.sportwallet.data.remote.responses.ApiResponse

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface Api {

    @FormUrlEncoded
    @POST(LOGIN)
    fun login(
        @Field("email") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String,
        @Field("client_secret") clientSecret: String? = null,
        @Field("client_id") clientId: String
    ): Single<UserAuthentication>

    /**
     * Same request as login, but because it is a suspend function returning Response, a non-2xx
     * reply comes back as a value with its error body instead of being thrown.
     */
    @FormUrlEncoded
    @POST(LOGIN)
    suspend fun coLogin(
        @Field("email") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String,
        @Field("client_secret") clientSecret: String? = null,
        @Field("client_id") clientId: String
    ): Response<UserAuthentication>

    /**
     * Reuses the LOGIN path; it differs from login only in sending refresh_token in place of email
     * and password.
     */
    @FormUrlEncoded
    @POST(LOGIN)
    fun refreshSession(
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String,
        @Field("client_secret") clientSecret: String? = null,
        @Field("client_id") clientId: String
    ): Single<UserAuthentication>

    @FormUrlEncoded
    @POST(REGISTER)
    suspend fun register(
        @Field("email") email: String,
        @Field("password") password: String
    ): Response<Unit>

    /**
     * The token string goes out verbatim as the Authorization header, so it must already contain
     * any scheme prefix the server expects.
     */
    @FormUrlEncoded
    @POST(LOGOUT)
    suspend fun logout(
        @Header(AUTHORIZATION) token: String,
        @Field("push_token") pushToken: String
    ): Response<Unit>

    @FormUrlEncoded
    @POST(FORGOT_PASSWORD)
    suspend fun forgotPassword(
        @Field("email") email: String
    ): Response<Unit>

    @FormUrlEncoded
    @POST(RESET_PASSWORD)
    suspend fun resetPassword(
        @Field("token") token: String,
        @Field("password") password: String
    ): Response<Unit>

    @GET(BALANCE)
    suspend fun getBalance(
        @Header(AUTHORIZATION) token: String
    ): Response<ApiResponse<Balance>>

    @GET(TRANSACTIONS)
    suspend fun getTransactions(
        @Header(AUTHORIZATION) token: String
    ): Response<ApiResponse<List<Transaction>>>

    @GET(CATEGORIES)
    suspend fun getCategories(
        @Header(AUTHORIZATION) token: String
    ): Response<ApiResponse<List<Category>>>

    /**
     * Retrofit substitutes categoryId for {id} in OFFERS, so 7 requests categories/7/offers.
     */
    @GET(OFFERS)
    suspend fun getOffers(
        @Header(AUTHORIZATION) token: String,
        @Path("id") categoryId: Int
    ): Response<ApiResponse<List<Offer>>>

    /**
     * A POST with no body; the offer id fills {id} in REDEEM_OFFER, so 12 posts to
     * offers/12/purchase.
     */
    @POST(REDEEM_OFFER)
    suspend fun purchaseOffer(
        @Header(AUTHORIZATION) token: String,
        @Path("id") offerId: Int
    ): Response<ApiResponse<Coupon>>

    @DELETE(STRAVA)
    suspend fun disconnectStrava(
        @Header(AUTHORIZATION) token: String
    ): Response<Unit>

    @FormUrlEncoded
    @POST(DEVICES)
    suspend fun submitDevicePushToken(
        @Header(AUTHORIZATION) token: String,
        @Field("push_token") pushToken: String
    ): Response<Unit>

    /**
     * Retrofit's default conversion sends the Boolean as the text true or false in the earned_km
     * field.
     */
    @FormUrlEncoded
    @PUT(PREFERENCES)
    suspend fun updatePreferences(
        @Header(AUTHORIZATION) token: String,
        @Field("earned_km") enableKmNotifications: Boolean
    ): Response<Unit>
}

/**
 * Public because it names the header that every authenticated endpoint here uses.
 */
const val AUTHORIZATION: String = "Authorization"

private const val LOGIN = "login"

private const val REGISTER = "register"

/**
 * This path starts with a slash, so Retrofit resolves it from the host root and drops any path
 * segment of the base URL, unlike the other relative paths.
 */
private const val LOGOUT = "/api/logout"

private const val FORGOT_PASSWORD = "forgot-password"

private const val RESET_PASSWORD = "reset-password"

private const val BALANCE = "users/balance"

private const val TRANSACTIONS = "transactions"

private const val CATEGORIES = "categories"

private const val OFFERS = "categories/{id}/offers"

private const val ALL_OFFERS = "offers"

private const val OFFER = "offers/{id}"

private const val REDEEM_OFFER = "offers/{id}/purchase"

private const val STRAVA = "users/platforms/strava"

private const val DEVICES = "users/devices"

private const val PREFERENCES = "users/preference"
