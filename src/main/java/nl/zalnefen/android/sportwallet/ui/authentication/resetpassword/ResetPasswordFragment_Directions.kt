/*
 * Provides the navigation action from the reset-password screen to the login screen as
 * NavDirections with no arguments.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.resetpassword

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.zalnefen.android.sportwallet.R

class ResetPasswordFragment_Directions private constructor() {
  companion object {
    fun actionResetPasswordFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_resetPasswordFragment_to_loginFragment)
  }
}
