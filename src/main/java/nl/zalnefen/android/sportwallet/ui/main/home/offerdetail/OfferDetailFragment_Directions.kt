/*
 * Builds the NavDirections that the offer detail screen uses to go to the transactions list, a
 * purchase activity or a webshop activity. Each direction pairs an R.id action with a Bundle of
 * arguments. The private constructor leaves the companion factories as the only way to create
 * them.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.offerdetail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Coupon
import nl.zalnefen.android.sportwallet.data.models.Offer

class OfferDetailFragment_Directions private constructor() {
  /**
   * This purchase direction stores the coupon under "coupon" and the url under "url" in its
   * Bundle. Building the Bundle throws if Coupon is neither Parcelable nor Serializable.
   */
  private data class ActionOfferDetailFragmentToPurchaseOfferActivity(
    val coupon: Coupon,
    val url: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_offerDetailFragment_to_purchaseOfferActivity_

    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Coupon::class.java)) {
        result.putParcelable("coupon", this.coupon as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Coupon::class.java)) {
        result.putSerializable("coupon", this.coupon as Serializable)
      } else {
        throw UnsupportedOperationException(Coupon::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putString("url", this.url)
      return result
    }
  }

  private data class ActionOfferDetailFragmentToWebshopActivity(
    val offer: Offer? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_offerDetailFragment_to_WebshopActivity

    /**
     * Unlike the purchase direction, an Offer type that is neither Parcelable nor Serializable
     * gives an empty Bundle instead of an exception.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Offer::class.java)) {
        // A null offer is still written, as a null value under the "offer" key.
        result.putParcelable("offer", this.offer as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putSerializable("offer", this.offer as Serializable?)
      }
      return result
    }
  }

  companion object {
    /**
     * This action carries no arguments, so only the action id is needed.
     */
    fun actionOfferDetailFragmentToTransactionsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_offerDetailFragment_to_transactionsFragment)

    fun actionOfferDetailFragmentToPurchaseOfferActivity(coupon: Coupon, url: String): NavDirections
        = ActionOfferDetailFragmentToPurchaseOfferActivity(coupon, url)

    fun actionOfferDetailFragmentToWebshopActivity(offer: Offer? = null): NavDirections =
        ActionOfferDetailFragmentToWebshopActivity(offer)
  }
}
