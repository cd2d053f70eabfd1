/*
 * Serializable envelope holding a payload under data, which is null when the field is missing.
 */
package nl.zalnefen.android.sportwallet.data.remote.responses

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(val data: T? = null)
