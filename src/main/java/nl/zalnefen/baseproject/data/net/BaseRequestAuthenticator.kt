package nl.zalnefen.baseproject.data.net

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 with the request again under a valid Authorization header: the current one when
 * the request carried another (it was refreshed meanwhile), else a refreshed one. Gives up (null)
 * when the refresh fails.
 */
abstract class BaseRequestAuthenticator : Authenticator {

    abstract val currentAccessToken: String?

    abstract fun blockingRefreshAuthorization(): String?

    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        val current = currentAccessToken
        val authorization = if (current != null && current != response.request.header(AUTHORIZATION)) {
            current
        } else {
            blockingRefreshAuthorization() ?: return null
        }
        return response.request.newBuilder().header(AUTHORIZATION, authorization).build()
    }

    private companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
