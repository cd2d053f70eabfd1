/*
 * Builds navigation directions for the three actions that leave the login screen. Each factory
 * wraps one action id in ActionOnlyNavDirections, which carries no arguments, and the private
 * constructor leaves the companion object as the only entry point.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.zalnefen.android.sportwallet.R

class LoginFragment_Directions private constructor() {
  companion object {
    fun actionLoginFragmentToForgotPasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotPasswordFragment)

    fun actionLoginFragmentToMainActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_mainActivity)

    fun actionLoginFragmentToOnboardingActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_onboardingActivity)
  }
}
