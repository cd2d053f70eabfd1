/*
 * Builds the navigation actions that leave the register screen; the private constructor leaves
 * only the companion factories, each returning an ActionOnlyNavDirections that carries an action
 * id and no arguments.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.register

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.zalnefen.android.sportwallet.R

class RegisterFragment_Directions private constructor() {
  companion object {
    /**
     * A NavController given this follows that action in the navigation graph.
     */
    fun actionRegisterFragmentToMainActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_mainActivity)

    fun actionRegisterFragmentToTermsConditionsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_termsConditionsFragment)

    fun actionRegisterFragmentToPrivacyPolicyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_privacyPolicyFragment)

    fun actionRegisterFragmentToOnboardingActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_onboardingActivity)
  }
}
