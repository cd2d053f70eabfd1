/*
 * Provides access tokens to the base authenticator, reading the current token from the
 * authentication manager's stored user authentication. A refresh runs the manager's blocking
 * refresh. When the refresh yields no authentication, it launches the authentication screen and
 * returns null in place of a token.
 */
package nl.zalnefen.android.sportwallet.ui.common.base.authenticator

import android.content.Context
import android.content.Intent
import nl.zalnefen.android.sportwallet.data.remote.AuthenticationManager
import nl.zalnefen.android.sportwallet.ui.authentication.AuthenticationActivity_
import nl.zalnefen.baseproject.data.net.BaseRequestAuthenticator

/**
 * Concrete implementation of BaseRequestAuthenticator that wraps basic authentication manager and its functionality.
 *
 * @param mAuthenticationManager   - The implementation class of the AuthenticationManager interface
 * @param mContext                 - The application provide context.
 */
class DefaultRequestAuthenticator(
        private val mAuthenticationManager: AuthenticationManager,
        private val mContext: Context
) : BaseRequestAuthenticator() {

    /**
     * Null when no user authentication is stored.
     */
    override val currentAccessToken: String?
        get() {
            val userAuthentication = mAuthenticationManager.userAuthentication
            return userAuthentication?.authorization
        }

    override fun blockingRefreshAuthorization(): String? {
        val userAuthentication = mAuthenticationManager.blockingRefresh()
        if (userAuthentication == null) {
            val authenticationIntent = Intent(mContext, AuthenticationActivity_::class.java)
            // NEW_TASK is required when starting an activity from a non-activity context. Combined
            // with CLEAR_TASK, it replaces the existing task, so back navigation cannot return to
            // the previous screens.
            val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            authenticationIntent.addFlags(flags)
            mContext.startActivity(authenticationIntent)
            // Null tells the base authenticator that no new token is available.
            return null
        } else {
            return userAuthentication.authorization
        }
    }
}
