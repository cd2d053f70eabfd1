/*
 * Carries an Offer and an integer balance between navigation destinations by writing them into a
 * Bundle and reading them back. toBundle and fromBundle must agree on the keys "offer" and
 * "balance", so renaming one side breaks the other. fromBundle rejects a bundle that lacks either
 * key or holds a null offer, so every built instance has both values.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.offerdetail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nl.zalnefen.android.sportwallet.data.models.Offer

data class OfferDetailFragment_Args(
  val offer: Offer,
  val balance: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is on the declared class, not on the instance, so Parcelable is chosen whenever
    // Offer implements it.
    if (Parcelable::class.java.isAssignableFrom(Offer::class.java)) {
      result.putParcelable("offer", this.offer as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Offer::class.java)) {
      result.putSerializable("offer", this.offer as Serializable)
    } else {
      throw UnsupportedOperationException(Offer::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putInt("balance", this.balance)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OfferDetailFragment_Args {
      // Sets the class loader so that a parcelled Offer can be rebuilt from the app's classes when
      // it is read.
      bundle.setClassLoader(OfferDetailFragment_Args::class.java.classLoader)
      val __offer : Offer?
      if (bundle.containsKey("offer")) {
        if (Parcelable::class.java.isAssignableFrom(Offer::class.java) ||
            Serializable::class.java.isAssignableFrom(Offer::class.java)) {
          __offer = bundle.get("offer") as Offer?
        } else {
          throw UnsupportedOperationException(Offer::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__offer == null) {
          throw IllegalArgumentException("Argument \"offer\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"offer\" is missing and does not have an android:defaultValue")
      }
      val __balance : Int
      // The key test matters because getInt returns 0 for a missing key, which would otherwise
      // pass silently as a zero balance.
      if (bundle.containsKey("balance")) {
        __balance = bundle.getInt("balance")
      } else {
        throw IllegalArgumentException("Required argument \"balance\" is missing and does not have an android:defaultValue")
      }
      return OfferDetailFragment_Args(__offer, __balance)
    }
  }
}
