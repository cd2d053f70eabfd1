package nl.zalnefen.android.sportwallet.data.remote.responses

import kotlinx.serialization.Serializable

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
