/*
 * Wraps a Retrofit call into an Answer so callers receive errors as values. Each helper invokes
 * the lambda directly, maps a 2xx response to success, maps a non-2xx response to the message from
 * parseError, and maps a thrown exception to NO_INTERNET for UnknownHostException or GENERIC_ERROR
 * otherwise. The three helpers differ only in the shape of success: a value, a value that may be
 * an empty list, or plain completion.
 */
package nl.zalnefen.android.sportwallet.data.remote

import java.net.UnknownHostException

import kotlinx.serialization.UnstableDefault

import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.sportwallet.data.remote.responses.ApiResponse
import nl.zalnefen.android.sportwallet.data.remote.responses.GENERIC_ERROR
import nl.zalnefen.android.sportwallet.data.remote.responses.NO_INTERNET
import nl.zalnefen.android.sportwallet.data.remote.responses.parseError

import retrofit2.Response

import timber.log.Timber

@UnstableDefault
fun <T> requestAnswer(
    apiRequest: () -> Response<ApiResponse<T>>
): Answer<T, String> {
    return try {
        val response = apiRequest()
        if (response.isSuccessful) {
            // A 2xx reply whose body or data field is null still ends as GENERIC_ERROR.
            response.body()?.data?.let {
                Answer.Success(it)
            } ?: Answer.Error(GENERIC_ERROR)
        } else {
            Answer.Error(response.parseError())
        }
    } catch (e: Exception) {
        Timber.e(e)
        // UnknownHostException is raised when the host name cannot be resolved, which gets its own
        // message.
        if (e is UnknownHostException)
            Answer.Error(NO_INTERNET)
        else
            Answer.Error(GENERIC_ERROR)
    }
}

@UnstableDefault
fun <T> requestOptionalAnswer(
    apiRequest: () -> Response<ApiResponse<T>>
): Answer.Optional<T, String> {
    return try {
        val response = apiRequest()
        if (response.isSuccessful) {
            response.body()?.data?.let {
                // Only an empty List becomes Empty; an empty string, map or other collection is
                // still Success.
                if (it is List<*> && it.isEmpty()) {
                    Answer.Optional.Empty()
                } else {
                    Answer.Optional.Success(it)
                }
            } ?: Answer.Optional.Error(GENERIC_ERROR)
        } else {
            Answer.Optional.Error(response.parseError())
        }
    } catch (e: Exception) {
        if (e is UnknownHostException)
            Answer.Optional.Error(NO_INTERNET)
        else
            Answer.Optional.Error(GENERIC_ERROR)
    }
}

@UnstableDefault
fun requestUnitAnswer(
    apiRequest: () -> Response<Unit>
): Answer.Unit<String> {
    return try {
        val response = apiRequest()
        // The body is ignored, so any 2xx status, such as 204 with no content, yields Finished.
        if (response.isSuccessful) {
            Answer.Unit.Finished()
        } else {
            Answer.Unit.Error(response.parseError())
        }
    } catch (e: Exception) {
        if (e is UnknownHostException)
            Answer.Unit.Error(NO_INTERNET)
        else
            Answer.Unit.Error(GENERIC_ERROR)
    }
}
