/*
 * Loads categories and a category's offers, and buys an offer, through the Api, turning each call
 * into an Answer that holds either data or an error string. All three methods take the same path:
 * call with the stored token, unwrap the body's data on success, parse the error body otherwise,
 * and map thrown exceptions to fixed messages. The token is read once, at construction, so an
 * instance keeps the authorization it saw then.
 */
package nl.zalnefen.android.sportwallet.data.repos

import java.net.UnknownHostException

import javax.inject.Inject

import kotlinx.serialization.UnstableDefault

import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.base.data.answer.Answer.Error
import nl.zalnefen.android.base.data.answer.Answer.Success
import nl.zalnefen.android.sportwallet.data.OffersRepo
import nl.zalnefen.android.sportwallet.data.models.Category
import nl.zalnefen.android.sportwallet.data.models.Coupon
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.data.remote.Api
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager
import nl.zalnefen.android.sportwallet.data.remote.responses.GENERIC_ERROR
import nl.zalnefen.android.sportwallet.data.remote.responses.NO_INTERNET
import nl.zalnefen.android.sportwallet.data.remote.responses.parseError

import timber.log.Timber

@UnstableDefault
class DefaultOffersRepo @Inject constructor(
    private val api: Api,
    authenticationManager: AuthenticationManager
) :
    OffersRepo {
    /**
     * With no user authentication or no authorization, the token falls back to an empty string,
     * which is still passed on every request.
     */
    private val token =
        authenticationManager.userAuthentication?.authorization ?: ""

    override suspend fun getCategories(): Answer<List<Category>, String> {
        return try {
            val response = api.getCategories(token)
            if (response.isSuccessful) {
                // A successful status whose body or data is null still yields GENERIC_ERROR, never
                // a Success.
                response.body()?.data?.let { data ->
                    Success(data)
                } ?: Error(GENERIC_ERROR)
            } else {
                // Non-successful statuses take their message from the error body through
                // parseError.
                val parsedError = response.parseError()
                Error(parsedError)
            }
        } catch (e: Exception) {
            Timber.e(e)
            // UnknownHostException, raised when the host name cannot be resolved, becomes
            // NO_INTERNET; every other exception becomes GENERIC_ERROR after being logged.
            Error(
                when (e) {
                    is UnknownHostException -> NO_INTERNET
                    else -> GENERIC_ERROR
                }
            )
        }
    }

    /**
     * Offers are requested for one category id, such as an id taken from getCategories.
     */
    override suspend fun getOffers(categoryId: Int): Answer<List<Offer>, String> {
        return try {
            val response = api.getOffers(token, categoryId)
            if (response.isSuccessful) {
                response.body()?.data?.let { data ->
                    Success(data)
                } ?: Error(GENERIC_ERROR)
            } else {
                val parsedError = response.parseError()
                Error(parsedError)
            }
        } catch (e: Exception) {
            Timber.e(e)
            Error(
                when (e) {
                    is UnknownHostException -> NO_INTERNET
                    else -> GENERIC_ERROR
                }
            )
        }
    }

    /**
     * Purchasing yields the resulting Coupon, using the same success, error and exception mapping.
     */
    override suspend fun purchaseOffer(id: Int): Answer<Coupon, String> {
        return try {
            val response = api.purchaseOffer(token, id)
            if (response.isSuccessful) {
                response.body()?.data?.let { data ->
                    Success(data)
                } ?: Error(GENERIC_ERROR)
            } else {
                val parsedError = response.parseError()
                Error(parsedError)
            }
        } catch (e: Exception) {
            Timber.e(e)
            Error(
                when (e) {
                    is UnknownHostException -> NO_INTERNET
                    else -> GENERIC_ERROR
                }
            )

        }
    }
}
