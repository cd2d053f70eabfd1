/*
 * Implements the user repository on top of the remote Api, with one network call per method. Each
 * method sends the stored authorization token with its request. A successful response becomes a
 * finished or success answer, and an unsuccessful one becomes an error carrying the result of
 * parseError. Any thrown exception becomes NO_INTERNET when the host cannot be resolved and
 * GENERIC_ERROR otherwise. The token is read once and shared by all calls.
 */
package nl.zalnefen.android.sportwallet.data.repos

import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.serialization.UnstableDefault
import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.sportwallet.data.UsersRepo
import nl.zalnefen.android.sportwallet.data.models.Balance
import nl.zalnefen.android.sportwallet.data.models.Transaction
import nl.zalnefen.android.sportwallet.data.remote.Api
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager
import nl.zalnefen.android.sportwallet.data.remote.responses.GENERIC_ERROR
import nl.zalnefen.android.sportwallet.data.remote.responses.NO_INTERNET
import nl.zalnefen.android.sportwallet.data.remote.responses.parseError
import timber.log.Timber

@UnstableDefault
class DefaultUsersRepo @Inject constructor(
        private val api: Api,
        authenticationManager: AuthenticationManager
) : UsersRepo {

    /**
     * Captured once at construction, so this instance never sees a login or logout that happens
     * later; with no user authentication at that moment it falls back to an empty string.
     */
    private val authToken = authenticationManager.userAuthentication?.authorization ?: ""

    override suspend fun submitPushToken(pushToken: String): Answer.Unit<String> {
        return try {
            val response = api.submitDevicePushToken(authToken, pushToken)

            if (response.isSuccessful) {
                Answer.Unit.Finished()
            } else {
                // For a non-success status, the message comes from parseError on the response.
                return Answer.Unit.Error(response.parseError())
            }
        } catch (e: Exception) {
            // An UnknownHostException means the host name could not be resolved, so it maps to
            // NO_INTERNET. Every other exception maps to GENERIC_ERROR.
            if (e is UnknownHostException)
                Answer.Unit.Error(NO_INTERNET)
            else
                Answer.Unit.Error(GENERIC_ERROR)
        }
    }

    override suspend fun getBalance(): Answer<Balance, String> {
        return try {
            val response = api.getBalance(authToken)

            if (response.isSuccessful) {
                // A successful status alone is not enough: a null body or a null data field still
                // yields GENERIC_ERROR.
                response.body()?.data?.let {
                    Answer.Success(it)
                } ?: Answer.Error(GENERIC_ERROR)
            } else {
                Answer.Error(response.parseError())
            }
        } catch (e: Exception) {
            // getBalance is the only method here that logs the exception before mapping it to an
            // answer.
            Timber.e(e)

            if (e is UnknownHostException)
                Answer.Error(NO_INTERNET)
            else
                Answer.Error(GENERIC_ERROR)
        }
    }

    override suspend fun getTransactions(): Answer.Optional<List<Transaction>, String> {
        return try {
            val response = api.getTransactions(authToken)

            if (response.isSuccessful) {
                response.body()?.data?.let {
                    // An empty list yields Empty instead of Success. For example, data of [] gives
                    // Empty, while two transactions give Success with both.
                    if (it.isEmpty()) {
                        Answer.Optional.Empty()
                    } else {
                        Answer.Optional.Success(it)
                    }
                } ?: Answer.Optional.Error(GENERIC_ERROR)
            } else {
                Answer.Optional.Error(response.parseError())
            }
        } catch (e: Exception) {
            if (e is UnknownHostException)
                Answer.Optional.Error(NO_INTERNET)
            else
                Answer.Optional.Error(GENERIC_ERROR)
        }
    }

    /**
     * Follows the same status and exception mapping as the other methods, with no body read on
     * success.
     */
    override suspend fun disconnectStrava(): Answer.Unit<String> {
        return try {
            val response = api.disconnectStrava(authToken)

            if (response.isSuccessful) {
                Answer.Unit.Finished()
            } else {
                Answer.Unit.Error(response.parseError())
            }
        } catch (e: Exception) {
            if (e is UnknownHostException)
                Answer.Unit.Error(NO_INTERNET)
            else
                Answer.Unit.Error(GENERIC_ERROR)
        }
    }

    /**
     * Sends the new notification flag; a success status alone counts as finished.
     */
    override suspend fun updatePreferences(enableNotifications: Boolean): Answer.Unit<String> {
        return try {
            val response = api.updatePreferences(authToken, enableNotifications)

            if (response.isSuccessful) {
                Answer.Unit.Finished()
            } else {
                Answer.Unit.Error(response.parseError())
            }
        } catch (e: Exception) {
            if (e is UnknownHostException)
                Answer.Unit.Error(NO_INTERNET)
            else
                Answer.Unit.Error(GENERIC_ERROR)
        }
    }

    /**
     * Sends the push token along with the auth token, and reports success from the status code
     * only.
     */
    override suspend fun logout(pushToken: String): Answer.Unit<String> {
        return try {
            val response = api.logout(authToken, pushToken)

            if (response.isSuccessful) {
                Answer.Unit.Finished()
            } else {
                Answer.Unit.Error(response.parseError())
            }
        } catch (e: Exception) {
            if (e is UnknownHostException)
                Answer.Unit.Error(NO_INTERNET)
            else
                Answer.Unit.Error(GENERIC_ERROR)
        }
    }

}
