package nl.zalnefen.android.sportwallet.data.remote.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnstableDefault
import kotlinx.serialization.json.Json
import retrofit2.Response

/**
 * Defaults let an error body that lacks either field still parse.
 */
@Serializable
internal data class OAuth2Error(
    val error: String = "",
    @SerialName("error_description")
    val description: String = ""
)

/**
 * Tries to get the description of an [OAuth2Error].
 * If it isn't available (no body, no JSON or no description), an "UNKNOWN_ERROR" is returned.
 */
@UnstableDefault
fun <T> Response<T>.parseOAuth2Error(json: Json = Json.nonstrict): String =
    errorBody()?.string()?.let { jsonError ->
        runCatching { json.parse(OAuth2Error.serializer(), jsonError).description }.getOrNull()
    }?.takeIf { it.isNotEmpty() } ?: UNKNOWN_ERROR
