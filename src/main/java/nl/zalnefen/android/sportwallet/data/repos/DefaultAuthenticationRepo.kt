/*
 * Implements AuthenticationRepo by turning network calls into Answer.Unit results that carry a
 * String message. Register, forgot-password and reset-password each call the Api and map the
 * outcome the same way: a successful response becomes Finished, an unsuccessful one becomes an
 * Error built by parseError, and a thrown exception becomes an Error holding NO_INTERNET or
 * GENERIC_ERROR. Login is passed straight to the AuthenticationManager. The class keeps no state
 * of its own.
 */
package nl.zalnefen.android.sportwallet.data.repos

import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.serialization.UnstableDefault
import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.sportwallet.data.AuthenticationRepo
import nl.zalnefen.android.sportwallet.data.remote.Api
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager
import nl.zalnefen.android.sportwallet.data.remote.responses.GENERIC_ERROR
import nl.zalnefen.android.sportwallet.data.remote.responses.NO_INTERNET
import nl.zalnefen.android.sportwallet.data.remote.responses.parseError

@UnstableDefault
class DefaultAuthenticationRepo @Inject constructor(
    private val api: Api,
    private val authenticationManager: AuthenticationManager
) : AuthenticationRepo {

    override suspend fun register(email: String, password: String): Answer.Unit<String> = try {
        val response = api.register(email, password)
        if (response.isSuccessful) {
            Answer.Unit.Finished()
        } else {
            Answer.Unit.Error(response.parseError())
        }
    } catch (e: Exception) {
        // An UnknownHostException means the host name could not be resolved, so it is reported as
        // NO_INTERNET; every other Exception falls to GENERIC_ERROR.
        if (e is UnknownHostException) Answer.Unit.Error(NO_INTERNET)
        else {
            Answer.Unit.Error(GENERIC_ERROR)
        }
    }

    /**
     * No try/catch wraps this call, so whatever coLogin returns or throws reaches the caller
     * unchanged.
     */
    override suspend fun login(email: String, password: String): Answer.Unit<String> =
        authenticationManager.coLogin(email, password)

    override suspend fun forgotPassword(email: String): Answer.Unit<String> = try {
        val response = api.forgotPassword(email)
        if (response.isSuccessful) {
            Answer.Unit.Finished()
        } else {
            Answer.Unit.Error(response.parseError())
        }
    } catch (e: Exception) {
        if (e is UnknownHostException) Answer.Unit.Error(NO_INTERNET)
        else {
            Answer.Unit.Error(GENERIC_ERROR)
        }
    }

    /**
     * The token and new password go to the Api as given; nothing is checked here first.
     */
    override suspend fun resetPassword(token: String, newPassword: String): Answer.Unit<String> = try {
        val response = api.resetPassword(token, newPassword)
        if (response.isSuccessful) {
            Answer.Unit.Finished()
        } else {
            Answer.Unit.Error(response.parseError())
        }
    } catch (e: Exception) {
        if (e is UnknownHostException) Answer.Unit.Error(NO_INTERNET)
        else {
            Answer.Unit.Error(GENERIC_ERROR)
        }
    }

}
