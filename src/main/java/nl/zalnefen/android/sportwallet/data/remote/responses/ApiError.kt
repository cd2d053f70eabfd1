package nl.zalnefen.android.sportwallet.data.remote.responses

import kotlinx.serialization.Serializable
import kotlinx.serialization.UnstableDefault
import kotlinx.serialization.json.Json
import kotlinx.serialization.list
import retrofit2.Response

/**
 * Every field defaults to empty, so error objects missing keys still parse.
 */
@Serializable
data class ApiError(
    val detail: String = "",
    val code: String = "",
    val resource: String = "",
    val field: String = ""
)

const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
const val GENERIC_ERROR = "GENERIC_ERROR"
const val NO_INTERNET = "NO_INTERNET"

/** Returns the detail of the first error in the error body, or [UNKNOWN_ERROR] when there is no body. */
@UnstableDefault
fun <T> Response<T>.parseError(json: Json = Json.nonstrict): String {
    // string() consumes the body, so it can be read only once; it must be a JSON array of ApiError
    // objects.
    return errorBody()?.string()
        ?.let { json.parse(ApiError.serializer().list, it).first().detail }
        ?: UNKNOWN_ERROR
}
