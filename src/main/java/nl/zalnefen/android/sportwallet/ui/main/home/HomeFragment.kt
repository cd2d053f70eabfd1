/*
 * Shows a vertical list of offer categories, each holding its own row of offers, under a toolbar
 * with the balance, a transactions shortcut and a Strava connect button. All data comes from an
 * activity-scoped MainViewModel that the @AfterViews methods observe. The observed states switch
 * view visibility and the swipe-refresh indicator, and pulling to refresh asks the view model for
 * a new balance and new offers. Scroll positions are written to the view model in onPause and read
 * back in onResume, so they outlive this fragment instance for as long as the activity's view
 * model store keeps the view model.
 */
package nl.zalnefen.android.sportwallet.ui.main.home

import android.os.SystemClock
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.common.customviews.PreCachingLayoutManager
import nl.zalnefen.android.sportwallet.ui.common.customviews.VerticalRecyclerView
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel
import nl.zalnefen.android.sportwallet.util.extensions.colorSubstring
import nl.zalnefen.android.sportwallet.util.extensions.convertFromMeterstoKilometers
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.invisible
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.snapToStart
import nl.zalnefen.android.sportwallet.util.extensions.toastyError
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_home)
open class HomeFragment : MvvmFragment() {
    // Activity scoped view model, created through the application component
    private val activityViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        { requireActivity().viewModelStore },
        {
            // The factory ignores modelClass and always returns the component's mainViewModel,
            // cast to T without a check. A request for any other class would therefore still get a
            // MainViewModel.
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    (activity!!.application as ComponentProvider).component.knownViewModels.mainViewModel.get() as T
            }
        }
    )

    /**
     * Both lateinit fields are assigned only in initOffers. saveRecyclerViewState reads them, so
     * onPause must not run before initOffers has run.
     */
    private lateinit var categoriesAdapter: CategoriesAdapter
    private lateinit var linearLayoutManager: PreCachingLayoutManager

    /**
     * Stays 0 until the first successful balance arrives. It is passed unconverted to the offer
     * detail screen, while the toolbar shows the value after convertFromMeterstoKilometers.
     */
    private var currentBalance: Int = 0

    @AfterViews
    fun applyColorToTitle() {
        val homeTitle = requireView().findViewById<MaterialToolbar>(R.id.homeTitle)

        // Set title and title color
        val titleText = homeTitle.title
        // The toolbar's CharSequence is wrapped in a SpannableString so colorSubstring can attach
        // a color span to the "W" match.
        val titleTextColored = SpannableString(titleText)

        titleTextColored.colorSubstring("W", requireContext().getColor(R.color.colorOrange))

        // The spanned copy must be assigned back, because spans on the local copy do not reach the
        // toolbar on their own.
        homeTitle.title = titleTextColored
    }

    @AfterViews
    fun initOffers() {
        // Set layout manager
        linearLayoutManager = PreCachingLayoutManager(requireContext())

        // Set adapter
        categoriesAdapter =
            CategoriesAdapter(activityViewModel.scrollPositions, requireContext()) { offer, view ->
                onOfferItemClicked(offer, view)
            }
        requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView).apply {
            adapter = categoriesAdapter
            layoutManager = linearLayoutManager
            // With a null animator, submitList updates the list without change animations.
            itemAnimator = null
            // This tells the RecyclerView that adapter changes do not alter its own size.
            setHasFixedSize(true)
        }

        // Show retrieve offers loading
        requireView().findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).isRefreshing = true

        // Observe offers result
        activityViewModel.categorizedOffers.observe { state ->
            when (state) {
                is State.Loading -> {
                    // Loading hides the warnings and makes the list invisible rather than gone, so
                    // it keeps its layout space. The refresh indicator is left as it was.
                    hideAll()
                    requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView).invisible()
                }
                is State.Success -> {
                    hideAll()
                    requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView).visible()
                    // Submit result to adapter
                    categoriesAdapter.submitList(state.data)

                    // Disable loading
                    requireView().findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).isRefreshing = false
                }
                is State.Error -> {
                    // On error the list is made visible again, so any list submitted earlier stays
                    // on screen. Only the first error in state.errors is shown.
                    hideAll()
                    requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView).visible()

                    // Show error toast
                    toastyError(requireContext().parseErrorMessage(state.errors.first()))

                    // Disable loading
                    requireView().findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).isRefreshing = false
                }
                is State.Empty -> {
                    // Empty hides the list but keeps its space, and it stops the refresh
                    // indicator.
                    hideAll()
                    requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView).invisible()
                    // Disable loading
                    requireView().findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).isRefreshing = false
                }
            }
        }

        // Set reselect of the bottom bar Home tab icon
        activity?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            ?.setOnNavigationItemReselectedListener {
                // Snap
                requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView)?.let {
                    // Reselecting the already-selected bottom tab scrolls the category list back
                    // to its start.
                    it.snapToStart()
                }
            }
    }

    @AfterViews
    fun initSwipeRefreshLayout() {
        // Set refresh offers function
        requireView().findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout)
            .setOnRefreshListener { refresh() }

        // Set color of the loading indicator
        requireView().findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }

    @AfterViews
    fun initBalance() {
        // Listen to balance changes
        activityViewModel.balance.observe { balance ->
            when (balance) {
                is State.Success -> {
                    // Update balance in UI
                    requireView().findViewById<View>(R.id.homeToolbarInclude)
                        .findViewById<MaterialButton>(R.id.homeBalance).text = getString(R.string.balance_view_kilometers, balance.data.convertFromMeterstoKilometers())

                    // This value is kept only on Success, so after an Error the previous balance
                    // remains.
                    currentBalance = balance.data
                }
                is State.Error -> {
                    toastyError(requireContext().parseErrorMessage(balance.errors.first()))
                }
            }
        }
    }

    @AfterViews
    fun initTransactionsShortcut() {
        val transactionsTextView = requireView().findViewById<View>(R.id.homeToolbarInclude).findViewById<TextView>(R.id.homeTransactionsTextView)
        // Each listener closes over its own timestamp. Starting at 0 lets the first tap through
        // unless the device booted less than 667 ms earlier.
        var lastClickTime: Long = 0
        transactionsTextView.setOnClickListener {
            // Taps within 667 ms of the last accepted tap are dropped. For example, if a tap is
            // accepted at 10000, a tap at 10500 is ignored (500 < 667) and a tap at 10700
            // navigates.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 667) return@setOnClickListener
            findNavController().navigate(HomeFragment_Directions.actionHomeFragmentToTransactionsFragment())
            // The time is recorded only after navigating, so ignored taps do not extend the
            // blocking window.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }

    @AfterViews
    fun initStrava() {
        // Observe strava connection in order to show/hide strava button
        activityViewModel.isStravaConnected.observe {
            // A connected account hides the connect group, and a disconnected one shows it.
            if (it) requireView().findViewById<View>(R.id.homeToolbarInclude).findViewById<Group>(R.id.homeStravaConnectGroup).gone()
            else if (!it) requireView().findViewById<View>(R.id.homeToolbarInclude).findViewById<Group>(R.id.homeStravaConnectGroup).visible()
        }

        // Navigate on connect with strava button click
        val connectButton = requireView().findViewById<View>(R.id.homeToolbarInclude).findViewById<MaterialButton>(R.id.homeConnectWithStravaButton)
        // This timer is separate from the transactions shortcut's, so the two buttons do not block
        // each other.
        var lastClickTime: Long = 0
        connectButton.setOnClickListener {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 667) return@setOnClickListener
            findNavController().navigate(HomeFragment_Directions.actionHomeFragmentToManagePlatformsFragment())
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restoring here pairs with the save in onPause, so returning to this screen puts the
        // lists back where they were.
        restoreRecyclerViewState()
    }

    override fun onPause() {
        super.onPause()
        // The state is saved while the views still exist, before the fragment's view can be
        // destroyed.
        saveRecyclerViewState()
    }

    private fun onOfferItemClicked(offer: Offer, view: ImageView) {
        // The clicked image is mapped to its transition name so the detail screen can animate it
        // as a shared element. currentBalance goes along as an argument.
        findNavController().navigate(HomeFragment_Directions.actionHomeFragmentToOfferDetailFragment(offer, currentBalance), FragmentNavigatorExtras(view to ViewCompat.getTransitionName(view)!!))
    }

    private fun saveRecyclerViewState() {
        // Find and save vertical scroll position
        val verticalLayoutManagerState = requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView)?.layoutManager?.onSaveInstanceState()
        // This stores the layout manager's Parcelable, or null if the list has no layout manager.
        activityViewModel.verticalScrollPosition = verticalLayoutManagerState

        // Save horizontal scroll positions
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        // The loop walks every visible category row and has each one record its offers' scroll
        // position. If a position has no CategoriesAdapter.ViewHolder, the whole method returns at
        // once and the adapter's positions are not copied to the view model.
        val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

        // For each visible category save its offers scroll position
        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            // Find ViewHolder of each category
            val categoryViewHolder = requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView).findViewHolderForLayoutPosition(position) as? CategoriesAdapter.ViewHolder ?: return

            // Save its offers horizontal scroll position in CategoriesAdapter
            categoriesAdapter.saveHorizontalScrollPosition(categoryViewHolder)
        }

        // Save adapter horizontal scroll positions to viewmodel
        activityViewModel.scrollPositions = categoriesAdapter.scrollPositions
    }

    private fun restoreRecyclerViewState() {
        // Call restore scroll position once the RecyclerView have been refilled
        requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView)?.post {
            // Posting defers the restore until after the pending layout pass, so the refilled list
            // exists before the scroll state is applied.
            requireView().findViewById<VerticalRecyclerView>(R.id.categoriesRecyclerView)?.layoutManager?.onRestoreInstanceState(activityViewModel.verticalScrollPosition)
        }
    }

    // Hide the offer warning views
    private fun hideAll() {
        // Every offers state calls this first, so the warning group never stays visible after a
        // state change.
        requireView().findViewById<Group>(R.id.offerWarningGroup).gone()
    }

    private fun refresh() {
        // Both requests go out together. The refresh indicator is cleared only by the offers
        // observer, not by the balance observer.
        activityViewModel.refreshBalance()
        activityViewModel.refreshOffers()
    }
}
