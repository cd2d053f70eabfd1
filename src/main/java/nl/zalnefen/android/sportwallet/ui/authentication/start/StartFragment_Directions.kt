/*
 * Builds the navigation actions from the start screen to login and register, each an action id
 * with no arguments.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.start

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.zalnefen.android.sportwallet.R

/**
 * The private constructor means only the companion functions are used.
 */
class StartFragment_Directions private constructor() {
  companion object {
    fun actionStartFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_startFragment_to_loginFragment)

    fun actionStartFragmentToRegisterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_startFragment_to_registerFragment)
  }
}
