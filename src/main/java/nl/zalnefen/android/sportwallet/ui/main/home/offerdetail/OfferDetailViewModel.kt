/*
 * Runs an offer purchase through OffersRepo and exposes its progress and result as read-only
 * LiveData of State, typed by Coupon and String. purchaseOffer starts a coroutine in
 * viewModelScope that posts loading, then passes the repo's answer on through postTo.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.offerdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.livedata.postTo
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.OffersRepo
import nl.zalnefen.android.sportwallet.data.models.Coupon

class OfferDetailViewModel @Inject constructor(
  private val repo: OffersRepo
) : MvvmViewModel() {
  private val _coupon = StatefulLiveData<Coupon, String>()
  val coupon: LiveData<State<Coupon, String>> = _coupon.asLiveData()

  fun purchaseOffer(id: Int) {
    viewModelScope.launch {
      // Loading is posted before the suspend call so that observers can show progress while the
      // repo works.
      _coupon.postLoading()
      val answer = repo.purchaseOffer(id)
      answer.postTo(_coupon)
    }
  }

}
