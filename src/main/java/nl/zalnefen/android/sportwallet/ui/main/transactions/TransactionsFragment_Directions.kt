/*
 * Builds navigation actions that take no arguments for leaving the transactions screen, one to the
 * home screen and one to platform management. The private constructor leaves only these companion
 * factories usable.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.zalnefen.android.sportwallet.R

class TransactionsFragment_Directions private constructor() {
  companion object {
    fun actionTransactionsFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_transactionsFragment_to_homeFragment)

    fun actionTransactionsFragmentToManagePlatformsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_transactionsFragment_to_managePlatformsFragment)
  }
}
