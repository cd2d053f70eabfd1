/*
 * Holds the main screen's state: Strava connection, balance, offers grouped by category and
 * date-grouped transactions, each kept in a private mutable holder and exposed read-only.
 * Construction first posts the values cached in prefs, then starts separate refreshes of offers,
 * transactions and balance. Offer refreshes are serialized by a mutex because getCategories clears
 * the shared categoriesList and getOffers appends to it one category at a time, posting a snapshot
 * after each. A fetched balance is written back to prefs, so the next start shows the last known
 * value.
 */
package nl.zalnefen.android.sportwallet.ui.main

import android.os.Bundle
import android.os.Parcelable
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.livedata.StatefulLiveData
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel
import nl.zalnefen.android.sportwallet.data.OffersRepo
import nl.zalnefen.android.sportwallet.data.UsersRepo
import nl.zalnefen.android.sportwallet.data.local.SharedPrefs
import nl.zalnefen.android.sportwallet.data.models.Category
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.data.models.Transaction
import nl.zalnefen.android.sportwallet.data.models.adapter.DateItem
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItem

class MainViewModel @Inject constructor(
    private val offersRepo: OffersRepo,
    private val usersRepo: UsersRepo,
    private val prefs: SharedPrefs
) : MvvmViewModel() {

    private val _isStravaConnected = MutableLiveData<Boolean>()
    private val _balance = StatefulLiveData<Int, String>()
    private val _categorizedOffers = StatefulLiveData<List<Category>, String>()
    private val _transactions = StatefulLiveData<List<TransactionItem>, String>()
    /**
     * Collects the categories of the current offers refresh; it is cleared at the start of
     * getCategories and grows by one per successful category.
     */
    private val categoriesList = mutableListOf<Category>()
    private val offersMutex = Mutex()

    val isStravaConnected: LiveData<Boolean>
        get() = _isStravaConnected
    val balance = _balance.asLiveData()
    val categorizedOffers = _categorizedOffers.asLiveData()
    val transactions = _transactions.asLiveData()

    // Save state of parcelable in ViewModel
    var verticalScrollPosition: Parcelable? = Bundle()
    /**
     * These live in the ViewModel, so they survive configuration changes such as rotation.
     */
    var scrollPositions = ArrayMap<Int, Pair<Int, Int>>()

    init {
        viewModelScope.launch {
            // Cached values go out first so the screen has something to show before the
            // repositories answer.
            _isStravaConnected.postValue(prefs.isStravaConnected())
            _balance.postSuccess(prefs.getBalance())
            refreshOffers()
            refreshTransactions()
            refreshBalance()
        }
    }

    fun refreshBalance() {
        viewModelScope.launch {
            getBalance()
        }
    }

    fun refreshOffers() {
        viewModelScope.launch {
            // One refresh at a time, so interleaved refreshes don't fill the list twice.
            offersMutex.withLock { getCategories() }
        }
    }

    fun refreshTransactions() {
        viewModelScope.launch {
            getTransactions()
        }
    }

    internal fun getStravaState(): Boolean {
        return prefs.isStravaConnected()
    }

    internal fun setStravaState(isConnected: Boolean) {
        prefs.setStravaState(isConnected)
        _isStravaConnected.postValue(isConnected)
    }

    fun attemptPurchase(offer: Offer): LiveData<Boolean> {
        // Any state other than Success, such as loading, error or empty, counts as a balance of 0.
        val balance = balance.value as? State.Success?
        val balanceInt = balance?.data ?: 0

        // This only compares and deducts nothing: balance 120 with price 100 gives true, and price
        // 0 gives true even when no balance is known.
        return if (balanceInt >= offer.price) {
            MutableLiveData(true)
        } else {
            MutableLiveData(false)
        }
    }

    internal suspend fun getCategories() {
        _categorizedOffers.postLoading()
        when (val result = offersRepo.getCategories()) {
            is Answer.Success -> {
                val categories = result.value
                categoriesList.clear()
                // With a non-empty list the Loading state stays until the first getOffers call
                // posts a result.
                if (categories.isEmpty()) {
                    _categorizedOffers.postEmpty()
                } else
                    for (category in categories) {
                        // Categories are fetched one after another, and each success posts the
                        // growing list. With three categories the observer sees lists of size 1, 2
                        // and 3. A failed category posts Error, but the loop goes on, so a later
                        // success replaces it with Success.
                        getOffers(category = category)
                    }
            }
            is Answer.Error -> _categorizedOffers.postError(result.error)
        }
    }

    internal suspend fun getOffers(category: Category) {
        when (val result = offersRepo.getOffers(category.id)) {
            is Answer.Success -> {
                // This mutates the Category object received from the repository.
                category.offers = result.value
                categoriesList.add(category)
                // A copy, so the list the observer holds isn't cleared and refilled by a refresh.
                _categorizedOffers.postSuccess(categoriesList.toList())
            }
            is Answer.Error -> _categorizedOffers.postError(result.error)
        }
    }

    internal suspend fun getBalance() {
        _balance.postLoading()
        when (val result = usersRepo.getBalance()) {
            is Answer.Success -> {
                _balance.postSuccess(result.value.balance)
                // The stored value is what the init block posts on the next start.
                prefs.setBalance(result.value.balance)
            }
            is Answer.Error -> _balance.postError(result.error)
        }
    }

    private suspend fun getTransactions() {
        _transactions.postLoading()
        when (val result = usersRepo.getTransactions()) {
            is Answer.Optional.Success -> {
                val transactions = groupTransactions(result.value)
                _transactions.postSuccess(transactions)
            }
            is Answer.Optional.Error -> _transactions.postError(result.error)
            is Answer.Optional.Empty -> _transactions.postEmpty()
        }
    }

    private fun groupTransactions(transactions: List<Transaction>): List<TransactionItem> {
        // After sorting newest first, groupBy keeps the order in which keys first appear, so date
        // headers come out newest first. Each header is followed by its transactions. Two
        // transactions on one day and one from an earlier day give header, t1, t2, header, t3.
        return transactions.sortedByDescending { it.date }
            .groupBy { DateItem(it.dateFormatted) }
            .flatMap { listOf(it.key) + it.value }
    }
}
