/*
 * Builds the two navigation actions that leave the settings screen, each wrapping one action id
 * with no arguments. The private constructor leaves the companion functions as the only entry
 * point.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import nl.zalnefen.android.sportwallet.R

class SettingsFragment_Directions private constructor() {
  companion object {
    fun actionSettingsFragmentToAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_aboutFragment)

    fun actionSettingsFragmentToManagePlatformsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_managePlatformsFragment)
  }
}
