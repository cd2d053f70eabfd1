/*
 * Builds the NavDirections for the three navigation actions out of the home destination. Two of
 * them carry no arguments; the offer-detail action wraps an Offer and an Int balance, which are
 * written into a Bundle under the keys "offer" and "balance". The private constructor means the
 * companion factories are the only way to get an instance.
 */
package nl.zalnefen.android.sportwallet.ui.main.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Offer

class HomeFragment_Directions private constructor() {
  private data class ActionHomeFragmentToOfferDetailFragment(
    public val offer: Offer,
    public val balance: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_homeFragment_to_offerDetailFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // This checks Offer's class, not the instance, so every call takes the same branch.
      // Parcelable wins if Offer implements both, and an Offer that implements neither throws
      // instead of navigating.
      if (Parcelable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putParcelable("offer", offer as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putSerializable("offer", offer as Serializable)
      } else {
        throw UnsupportedOperationException(Offer::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putInt("balance", balance)
      return result
    }
  }

  companion object {
    public fun actionHomeFragmentToOfferDetailFragment(offer: Offer, balance: Int): NavDirections
        = ActionHomeFragmentToOfferDetailFragment(offer, balance)

    public fun actionHomeFragmentToTransactionsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_transactionsFragment)

    public fun actionHomeFragmentToManagePlatformsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_managePlatformsFragment)
  }
}
