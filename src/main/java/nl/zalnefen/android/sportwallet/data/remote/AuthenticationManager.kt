/*
 * Keeps the OAuth2 session in SharedPreferences and obtains new sessions from Api. login and
 * coLogin store the tokens from the password grant, blockingRefresh trades the stored refresh
 * token for a new session, and clearUserAuthentication wipes it. Each token field is a property
 * backed by one preference key, so every read goes to SharedPreferences and every write is applied
 * asynchronously with apply(). setUserAuthentication is the one write path: a non-null value
 * overwrites all four keys, and null removes them.
 */
package nl.zalnefen.android.sportwallet.data.remote

import android.content.SharedPreferences

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.serialization.UnstableDefault

import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.sportwallet.data.models.UserAuthentication
import nl.zalnefen.android.sportwallet.data.remote.responses.parseOAuth2Error

import timber.log.Timber

/**
 * Api is obtained through the Provider with get() at each call rather than being held as a field.
 */
class AuthenticationManager @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val apiProvider: Provider<Api>
) {

    /**
     * Passing null to putString is documented by Android as equivalent to removing the key.
     */
    private var accessToken: String?
        get() = sharedPreferences.getString(KEY_ACCESS_TOKEN, null)
        set(value) {
            with(sharedPreferences.edit()) {
                putString(KEY_ACCESS_TOKEN, value)
                apply()
            }
        }

    /**
     * Reads 0 when the key is missing; the lifetime is stored exactly as received, with no
     * timestamp, so no expiry moment can be computed from it here.
     */
    private var expiresIn: Int
        get() = sharedPreferences.getInt(KEY_EXPIRES_IN, 0)
        set(value) {
            with(sharedPreferences.edit()) {
                putInt(KEY_EXPIRES_IN, value)
                apply()
            }
        }

    private var tokenType: String?
        get() = sharedPreferences.getString(KEY_TOKEN_TYPE, null)
        set(value) {
            with(sharedPreferences.edit()) {
                putString(KEY_TOKEN_TYPE, value)
                apply()
            }
        }

    private var refreshToken: String?
        get() = sharedPreferences.getString(KEY_REFRESH_TOKEN, null)
        set(value) {
            with(sharedPreferences.edit()) {
                putString(KEY_REFRESH_TOKEN, value)
                apply()
            }
        }

    val userAuthentication: UserAuthentication?
        get() {
            // Returns null only when all four keys are absent; if even one exists, a
            // UserAuthentication is built with null strings and 0 for the missing ones.
            return when {
                !sharedPreferences.contains(KEY_ACCESS_TOKEN) &&
                        !sharedPreferences.contains(KEY_EXPIRES_IN) &&
                        !sharedPreferences.contains(KEY_TOKEN_TYPE) &&
                        !sharedPreferences.contains(KEY_REFRESH_TOKEN) -> {
                    null
                }
                else -> UserAuthentication(
                    accessToken = accessToken,
                    expiresIn = expiresIn,
                    tokenType = tokenType,
                    refreshToken = refreshToken
                )
            }
        }

    /**
     * Null clears the session through reset; otherwise the four fields are written one after
     * another, each through its own editor and apply().
     */
    private fun setUserAuthentication(userAuthentication: UserAuthentication?) {
        if (userAuthentication == null) {
            reset()
        } else {
            accessToken = userAuthentication.accessToken
            expiresIn = userAuthentication.expiresIn
            tokenType = userAuthentication.tokenType
            refreshToken = userAuthentication.refreshToken
        }
    }

    /**
     * Removes all four keys in a single editor, so they are dropped in one commit.
     */
    private fun reset() {
        with(sharedPreferences.edit()) {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_EXPIRES_IN)
            remove(KEY_TOKEN_TYPE)
            remove(KEY_REFRESH_TOKEN)
            apply()
        }
    }

    /**
     * The Single is subscribed and observed on the io scheduler and completes once the tokens are
     * stored; a failed request surfaces as the Completable's error and leaves stored values
     * untouched.
     */
    fun login(username: String, password: String): Completable =
        apiProvider.get().login(
            username = username,
            password = password,
            grantType = "password",
            clientSecret = null,
            clientId = "sportwallet_api"
        )
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { userAuth ->
                setUserAuthentication(userAuth)
                Completable.complete()
            }

    /**
     * Reports failures as values: a non-2xx response becomes the message from parseOAuth2Error,
     * and a thrown exception is logged, with its message, or an empty string when there is none,
     * becoming the error.
     */
    @UnstableDefault
    suspend fun coLogin(username: String, password: String): Answer.Unit<String> {
        return try {
            val response = apiProvider.get().coLogin(
                username = username,
                password = password,
                grantType = "password",
                clientSecret = null,
                clientId = "sportwallet_api"
            )
            if (response.isSuccessful) {
                setUserAuthentication(response.body())
                Answer.Unit.Finished()
            } else {
                Answer.Unit.Error(response.parseOAuth2Error())
            }
        } catch (e: Exception) {
            Timber.e(e)
            Answer.Unit.Error(e.message ?: "")
        }
    }

    /**
     * Blocks the calling thread until the server answers, then returns the new session, a session
     * stored by a concurrent refresh, or null.
     */
    fun blockingRefresh(): UserAuthentication? {
        // Captured before the request so it can be compared with the stored value once the
        // response arrives.
        val refreshToken = refreshToken
        if (refreshToken.isNullOrEmpty()) {
            Timber.e("getRefreshToken() returned null, so cannot refresh the Authorization")
            return null
        }

        // Any error is replaced by a default UserAuthentication, so blockingGet returns instead of
        // throwing; the failure is then recognised through isNullAuthentication.
        val authentication = apiProvider.get().refreshSession(
            refreshToken = refreshToken,
            grantType = "refresh_token",
            clientSecret = null,
            clientId = "sportwallet_api"
        )
            .onErrorReturnItem(UserAuthentication())
            .blockingGet()


        return if (!authentication.isNullAuthentication()) {
            Timber.i("Successfully refreshed the Authorization")
            setUserAuthentication(authentication)
            authentication
        } else if (refreshToken != this.refreshToken) {
            Timber.i("Already refreshed in another call since the stored refresh token does not match")
            userAuthentication
        } else {
            // Refresh failed and nothing else replaced the token, so the session is wiped and
            // callers get null.
            Timber.w("Failed to refresh the authorization")
            setUserAuthentication(null)
            null
        }
    }

    fun clearUserAuthentication() {
        setUserAuthentication(null)
    }

    /**
     * userAuthentication and reset both depend on exactly these four keys.
     */
    companion object {

        const val KEY_ACCESS_TOKEN = "access_token"

        const val KEY_EXPIRES_IN = "expires_in"

        const val KEY_TOKEN_TYPE = "token_type"

        const val KEY_REFRESH_TOKEN = "refresh_token"
    }
}
