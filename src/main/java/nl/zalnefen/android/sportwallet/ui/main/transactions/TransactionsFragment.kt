/*
 * Shows a transaction list, a kilometre balance and a Strava connection button, all fed by the
 * activity-scoped MainViewModel. Each @AfterViews method wires one part of the screen. Observers
 * switch the list, the empty group, the refresh spinner and the error toasts according to each
 * State, and debounced click listeners navigate through TransactionsFragment_Directions.
 * Swipe-to-refresh asks the view model to reload both transactions and balance, and the existing
 * observers then apply the new states. hideAll clears the empty group before each transaction
 * state is shown.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.common.customviews.PreCachingLayoutManager
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel
import nl.zalnefen.android.sportwallet.util.extensions.convertFromMeterstoKilometers
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.invisible
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.snapToStart
import nl.zalnefen.android.sportwallet.util.extensions.toastyError
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_transactions)
open class TransactionsFragment : MvvmFragment() {
    /**
     * Assigned in initTransactions, so reading either field before that method runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var transactionsAdapter: TransactionsAdapter
    private lateinit var linearLayoutManager: PreCachingLayoutManager

    // Activity-scoped MainViewModel, supplied by the application component
    private val activityViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        { requireActivity().viewModelStore },
        {
            // The factory ignores modelClass and returns the component's MainViewModel; the
            // unchecked cast holds only because this lazy requests MainViewModel::class.
            // ViewModelProvider calls the factory only when the activity's store has no instance
            // yet, so the fragment shares that instance with the activity.
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    (activity!!.application as ComponentProvider).component.knownViewModels.mainViewModel.get() as T
            }
        }
    )

    @AfterViews
    fun initTransactions() {
        linearLayoutManager = PreCachingLayoutManager(requireContext())
        transactionsAdapter = TransactionsAdapter()
        requireView().findViewById<RecyclerView>(R.id.transactionsRecyclerView).apply {
            adapter = transactionsAdapter
            layoutManager = linearLayoutManager
        }
        // The spinner starts on; only the Success, Error and Empty branches switch it off, so
        // during Loading it keeps spinning.
        requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsSwipeRefreshLayout).isRefreshing =
            true
        observe(activityViewModel.transactions) {
            when (it) {
                is State.Loading -> {
                    // invisible rather than gone, so the list keeps its layout space while
                    // loading.
                    hideAll()
                    requireView().findViewById<RecyclerView>(R.id.transactionsRecyclerView)
                        .invisible()
                }
                is State.Success -> {
                    hideAll()
                    requireView().findViewById<RecyclerView>(R.id.transactionsRecyclerView)
                        .visible()
                    // The adapter gets the new list only on Success; on Error the list stays
                    // visible with the rows it already had.
                    transactionsAdapter.submitList(it.data)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsSwipeRefreshLayout).isRefreshing =
                        false
                }
                is State.Error -> {
                    hideAll()
                    requireView().findViewById<RecyclerView>(R.id.transactionsRecyclerView)
                        .visible()
                    // Only the first error in the list is shown to the user.
                    toastyError(
                        requireContext().parseErrorMessage(it.errors.first())
                    )
                    requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsSwipeRefreshLayout).isRefreshing =
                        false
                }
                is State.Empty -> {
                    hideAll()
                    // The empty group is shown, but the list's visibility is left as the previous
                    // state set it.
                    requireView().findViewById<Group>(R.id.transactionsEmptyGroup).visible()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsSwipeRefreshLayout).isRefreshing =
                        false
                }
            }
        }
        // Uses a null-safe call so a detached fragment does nothing, and this setter replaces any
        // reselect listener the activity's navigation bar already had; reselecting a tab scrolls
        // the list back to its first item.
        activity?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            ?.setOnNavigationItemReselectedListener {
                requireView().findViewById<RecyclerView>(R.id.transactionsRecyclerView)
                    ?.snapToStart()
            }
    }

    @AfterViews
    fun initBalance() {
        observe(activityViewModel.balance) {
            // Only Success and Error are handled, so Loading and Empty leave the last balance text
            // in place.
            when (it) {
                is State.Success ->
                    requireView().findViewById<View>(R.id.transactionToolbarInclude)
                        .findViewById<MaterialButton>(R.id.transactionsBalance).text =
                        getString(
                            R.string.balance_view_kilometers,
                            it.data.convertFromMeterstoKilometers()
                        )
                is State.Error ->
                    toastyError(
                        requireContext().parseErrorMessage(it.errors.first())
                    )
            }
        }
        requireView().findViewById<View>(R.id.transactionToolbarInclude)
            .findViewById<TextView>(R.id.transactionsShopTextView)
            .setOnClickListener(object : View.OnClickListener {
                // Each listener keeps its own timestamp, so the shop link and the Strava button
                // are debounced separately.
                private var lastClickTime = 0L

                override fun onClick(v: View) {
                    // Ignore repeated taps within the debounce window
                    if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                    findNavController().navigate(TransactionsFragment_Directions.actionTransactionsFragmentToHomeFragment())
                    // The timestamp is stored only after navigating. For example, taps at 10 000
                    // ms and 10 500 ms: the second is ignored because 500 < 667, and a tap at 10
                    // 700 ms passes.
                    lastClickTime = SystemClock.elapsedRealtime()
                }
            })
    }

    @AfterViews
    fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsSwipeRefreshLayout)
            .setOnRefreshListener {
                // Both reloads are requested together, and only the transactions observer switches
                // the spinner off.
                activityViewModel.refreshTransactions()
                activityViewModel.refreshBalance()
            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsSwipeRefreshLayout)
            .setColorSchemeColors(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
    }

    @AfterViews
    fun initStrava(){
        // Hides the connect button once Strava is connected and shows it again when the view model
        // reports it is not connected.
        observe(activityViewModel.isStravaConnected){
            if (it) {
                requireView().findViewById<MaterialButton>(R.id.transactionsConnectStravaButton).gone()
            } else if (!it) {
                requireView().findViewById<MaterialButton>(R.id.transactionsConnectStravaButton).visible()
            }
        }
        requireView().findViewById<MaterialButton>(R.id.transactionsConnectStravaButton)
            .setOnClickListener(object : View.OnClickListener {
                private var lastClickTime = 0L

                override fun onClick(v: View) {
                    // Ignore repeated taps within the debounce window
                    if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                    findNavController().navigate(TransactionsFragment_Directions.actionTransactionsFragmentToManagePlatformsFragment())
                    lastClickTime = SystemClock.elapsedRealtime()
                }
            })
    }

    /**
     * Resets only the empty group; each state branch sets the list's visibility itself.
     */
    private fun hideAll() {
        requireView().findViewById<Group>(R.id.transactionsEmptyGroup).gone()
    }
}
