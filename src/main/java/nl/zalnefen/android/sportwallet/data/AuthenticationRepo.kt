/*
 * Declares the suspending account calls: login, registration, and password recovery by email and
 * then by token. Each call returns an Answer.Unit typed by String.
 */
package nl.zalnefen.android.sportwallet.data

import nl.zalnefen.android.base.data.answer.Answer

interface AuthenticationRepo {
    suspend fun login(email: String, password: String): Answer.Unit<String>
    suspend fun register(email: String, password: String): Answer.Unit<String>
    suspend fun forgotPassword(email: String): Answer.Unit<String>
    suspend fun resetPassword(token: String, newPassword: String): Answer.Unit<String>
}
