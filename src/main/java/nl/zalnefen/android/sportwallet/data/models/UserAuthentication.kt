package nl.zalnefen.android.sportwallet.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The OAuth2 tokens of the logged-in user. The default instance stands for "no authentication".
 */
@Serializable
data class UserAuthentication(
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("expires_in") val expiresIn: Int = 0,
    @SerialName("token_type") val tokenType: String? = null,
    @SerialName("refresh_token") val refreshToken: String? = null
) {
    // The value of the Authorization header, e.g. "Bearer abc"
    val authorization: String
        get() = "$tokenType $accessToken"

    fun isLoggedIn(): Boolean = !accessToken.isNullOrEmpty()

    fun isNullAuthentication(): Boolean = this == UserAuthentication()
}
