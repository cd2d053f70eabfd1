/*
 * Carries one optional Offer argument for the webshop screen, to and from a Bundle under the key
 * "offer". toBundle and fromBundle each check at runtime whether Offer is Parcelable or
 * Serializable and pick the matching Bundle storage, so values round-trip only when both sides use
 * this key.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.webshop

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import java.io.Serializable

import nl.zalnefen.android.sportwallet.data.models.Offer

data class WebshopActivity_Args(
  val offer: Offer? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // When Offer is neither type, nothing is stored, so fromBundle later finds no key and returns
    // a null offer.
    if (Parcelable::class.java.isAssignableFrom(Offer::class.java)) {
      result.putParcelable("offer", this.offer as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Offer::class.java)) {
      result.putSerializable("offer", this.offer as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebshopActivity_Args {
      // The class loader is set so the Bundle can unparcel app classes such as Offer.
      bundle.classLoader = WebshopActivity_Args::class.java.classLoader
      val __offer : Offer?
      if (bundle.containsKey("offer")) {
        if (Parcelable::class.java.isAssignableFrom(Offer::class.java) ||
            Serializable::class.java.isAssignableFrom(Offer::class.java)) {
          __offer = bundle.get("offer") as Offer?
        } else {
          // Reached only when the key is present but Offer implements neither interface.
          throw UnsupportedOperationException(Offer::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __offer = null
      }
      return WebshopActivity_Args(__offer)
    }
  }
}
