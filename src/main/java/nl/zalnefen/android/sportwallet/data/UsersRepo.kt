/*
 * Declares suspending user calls covering balance, transaction history, notification preferences,
 * push token, Strava disconnect and logout, each returning an Answer typed by String.
 */
package nl.zalnefen.android.sportwallet.data

import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.sportwallet.data.models.Balance
import nl.zalnefen.android.sportwallet.data.models.Transaction

interface UsersRepo {
    suspend fun getBalance(): Answer<Balance, String>
    /**
     * Unlike the other calls, this one wraps its result in Answer.Optional.
     */
    suspend fun getTransactions(): Answer.Optional<List<Transaction>, String>
    suspend fun updatePreferences(enableNotifications: Boolean): Answer.Unit<String>
    suspend fun submitPushToken(pushToken: String): Answer.Unit<String>
    suspend fun disconnectStrava(): Answer.Unit<String>
    /**
     * Takes the push token, like submitPushToken.
     */
    suspend fun logout(pushToken: String): Answer.Unit<String>
}
