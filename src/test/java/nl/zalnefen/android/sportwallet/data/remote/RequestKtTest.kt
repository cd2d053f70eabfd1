package nl.zalnefen.android.sportwallet.data.remote

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.sportwallet.data.remote.responses.ApiResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

/** How RequestKt turns replies and failures into answers. */
class RequestKtTest {
    private fun <T> refused() = Response.error<ApiResponse<T>>(400, """[{"detail": "first"}, {"detail": "second"}]""".toResponseBody())

    @Test
    fun answersCarryDataOrTheFirstDetailOrAnErrorCode() {
        assertEquals(5, (requestAnswer { Response.success(ApiResponse(5)) } as Answer.Success).value)
        assertEquals("GENERIC_ERROR", (requestAnswer { Response.success(ApiResponse<Int>()) } as Answer.Error).error)
        assertEquals("first", (requestAnswer { refused<Int>() } as Answer.Error).error)
        assertEquals("NO_INTERNET", (requestAnswer<Int> { throw UnknownHostException() } as Answer.Error).error)
        assertEquals("GENERIC_ERROR", (requestAnswer<Int> { throw SocketTimeoutException() } as Answer.Error).error)
    }

    @Test
    fun optionalAnswersAreEmptyOnlyForAnEmptyList() {
        assertTrue(requestOptionalAnswer { Response.success(ApiResponse(emptyList<Int>())) } is Answer.Optional.Empty)
        assertEquals(listOf(1), (requestOptionalAnswer { Response.success(ApiResponse(listOf(1))) } as Answer.Optional.Success).value)
        assertEquals("GENERIC_ERROR", (requestOptionalAnswer { Response.success(ApiResponse<List<Int>>()) } as Answer.Optional.Error).error)
        assertEquals("first", (requestOptionalAnswer { refused<Int>() } as Answer.Optional.Error).error)
        assertEquals("NO_INTERNET", (requestOptionalAnswer<Int> { throw UnknownHostException() } as Answer.Optional.Error).error)
    }
}
