package nl.zalnefen.android.sportwallet.data.remote.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let an error body that lacks either field still parse.
 */
@Serializable
internal data class OAuth2Error(
    val error: String = "",
    @SerialName("error_description")
    val description: String = ""
)
