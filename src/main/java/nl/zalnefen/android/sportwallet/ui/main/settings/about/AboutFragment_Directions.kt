/*
 * Builds the NavDirections that the about screen hands to its NavController. Two actions carry no
 * arguments, and one carries an optional Offer. The private constructor leaves callers only the
 * companion factories.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings.about

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import java.io.Serializable

import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Offer

class AboutFragment_Directions private constructor() {
  private data class ActionAboutFragmentToWebshopActivity(
    val offer: Offer? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_aboutFragment_to_WebshopActivity

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The Offer class is checked at runtime, and Parcelable takes priority over Serializable.
      // Either way the value goes under "offer", and a null offer is stored as null. If Offer is
      // neither type, the bundle stays empty.
      if (Parcelable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putParcelable("offer", this.offer as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putSerializable("offer", this.offer as Serializable?)
      }
      return result
    }
  }

  companion object {
    fun actionAboutFragmentToTermsConditionsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_termsConditionsFragment)

    fun actionAboutFragmentToPrivacyPolicyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_privacyPolicyFragment)

    fun actionAboutFragmentToWebshopActivity(offer: Offer? = null): NavDirections =
        ActionAboutFragmentToWebshopActivity(offer)
  }
}
