/*
 * Shows one offer handed over through navigation arguments and runs its purchase flow. Both view
 * models come from factories that take instances from the application's component: the main one is
 * shared with the hosting activity, the offer-detail one is scoped to this fragment. The
 * @AfterViews methods fill the views from the offer, observe balance and coupon state, and wire
 * the buttons. The enter transition is postponed in onCreate and resumed once the image has its
 * transition name. A purchase runs attemptPurchase, then a confirmation dialog, then
 * purchaseOffer, and a successful coupon state navigates to the purchase screen with the coupon
 * and the offer URL.
 */
package nl.zalnefen.android.sportwallet.ui.main.home.offerdetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionInflater

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Offer
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_
import nl.zalnefen.android.sportwallet.ui.main.MainActivity
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel
import nl.zalnefen.android.sportwallet.util.extensions.convertFromMeterstoKilometers
import nl.zalnefen.android.sportwallet.util.extensions.loadUrlWithPlaceholder
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.toDiscountCurrency
import nl.zalnefen.android.sportwallet.util.extensions.toDisplayFormat
import nl.zalnefen.android.sportwallet.util.extensions.toKilometers
import nl.zalnefen.android.sportwallet.util.extensions.toastyError
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

/**
 * [OfferDetailFragment] is where you can see a detailed view of the offer you selected.
 * An offer is displayed to the customer using details like an image, description and price,
 * much like a product in a store.
 */
@EFragment(R.layout.fragment_offer_detail)
open class OfferDetailFragment : MvvmFragment() {
    /**
     * Supplies the selected offer and a starting balance; the offer's texts, image, price, id and
     * URL are all read from here.
     */
    private val safeArgs: OfferDetailFragment_Args by navArgs()

    /**
     * Shared view model scoped to the hosting activity.
     *
     * @return shared view model.
     */
    private val activityViewModel: MainViewModel by activityViewModels {
        // The factory ignores modelClass and returns the component's mainViewModel with an
        // unchecked cast to T. Because of activity!!, creating it throws if the fragment is not
        // attached.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                (activity!!.application as ComponentProvider).component
                        .knownViewModels.mainViewModel.get() as T
        }
    }

    /**
     * This uses the same factory pattern, but the instance is tied to this fragment, so coupon
     * state does not outlive this fragment's view model store.
     */
    private val offerDetailViewModel by viewModels<OfferDetailViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                (activity!!.application as ComponentProvider).component
                        .knownViewModels.offerDetailViewModel.get() as T
        }
    }

    override fun onResume() {
        // The balance is reloaded every time the fragment resumes, for example on returning from
        // the transactions screen, and the observer in observeBalance then rewrites the balance
        // button label.
        super.onResume()
        activityViewModel.refreshBalance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared-element transition must be assigned before super.onCreate so it is in place
        // when the fragment is created.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(R.transition.logo_transition)
        super.onCreate(savedInstanceState)
        // Holds the enter animation until initOfferDetails calls startPostponedEnterTransition.
        postponeEnterTransition()
    }

    override fun initToolbar() {
        requireView().findViewById<MaterialToolbar>(R.id.offerDetailToolbar)
            .setNavigationOnClickListener {
                findNavController().navigateUp()
            }

        // The balance button navigates to the transactions screen.
        val button = requireView().findViewById<MaterialButton>(R.id.myBalanceButton)
        button.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0
            override fun onClick(v: View) {
                // Debounce: a click within 667 ms of the last accepted one is dropped. For
                // example, a click accepted at 10,000 ms blocks one at 10,500 ms but allows one at
                // 10,700 ms. The initial 0 lets the first click through, and the time is only
                // stored after navigate returns.
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                findNavController().navigate(
                    OfferDetailFragment_Directions.actionOfferDetailFragmentToTransactionsFragment()
                )
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
        // This is a first label built from the navigation balance. observeBalance replaces it on
        // success with a different string resource.
        requireView().findViewById<MaterialButton>(R.id.myBalanceButton).text =
            getString(R.string.detail_toolbar_button_title, safeArgs.balance.convertFromMeterstoKilometers())
    }

    @AfterViews
    fun initOfferDetails() {
        // Shared-element transitions pair views by name, so "offerImage-" plus the offer id must
        // equal the name on the source view for the image to animate.
        ViewCompat.setTransitionName(
            requireView().findViewById<ImageView>(R.id.offerDetailImageView),
            "offerImage-${safeArgs.offer.id}"
        )
        // Any discountType other than "EURO", including null, puts the amount before the currency
        // part. With "EURO" the two arguments swap, so the currency part comes first.
        requireView().findViewById<TextView>(R.id.offerDetailName).text =
            if (safeArgs.offer.discountType != "EURO") {
                getString(
                    R.string.offer_details_title,
                    safeArgs.offer.discount?.toDisplayFormat(),
                    safeArgs.offer.discountType?.toDiscountCurrency()
                )
            } else {
                getString(
                    R.string.offer_details_title,
                    safeArgs.offer.discountType?.toDiscountCurrency(),
                    safeArgs.offer.discount?.toDisplayFormat()
                )
            }

        requireView().findViewById<TextView>(R.id.offerDetailSubtitle).text = safeArgs.offer.name
        requireView().findViewById<TextView>(R.id.offerDetailDescription).text = safeArgs.offer.description
        // The thumbnail URL serves as the placeholder while the full image URL loads.
        requireView().findViewById<ImageView>(R.id.offerDetailImageView)
            .loadUrlWithPlaceholder(safeArgs.offer.image, safeArgs.offer.thumbnail)

        // The text and the transition name are set by now, although the image may still be
        // loading.
        startPostponedEnterTransition()
    }

    @AfterViews
    fun observeBalance() {
        // Loading does nothing. Error toasts only the first error, and first() throws if the list
        // is empty.
        observe(activityViewModel.balance) { state ->
            when (state) {
                is State.Loading -> {
                }
                is State.Success -> {
                    requireView().findViewById<MaterialButton>(R.id.myBalanceButton).text =
                        getString(
                            R.string.balance_view_kilometers,
                            state.data.convertFromMeterstoKilometers()
                        )
                }
                is State.Error -> toastyError(requireContext().parseErrorMessage(state.errors.first()))
            }
        }
    }

    @AfterViews
    fun observePurchaseCouponState() {
        observe(offerDetailViewModel.coupon) { state ->
            when (state) {
                is State.Loading -> {
                    // Clicks are disabled while the coupon request runs, to prevent a second
                    // purchase. Both Success and Error turn them back on.
                    requireView().findViewById<MaterialButton>(R.id.purchaseButton).isClickable = false
                }
                is State.Success -> {
                    // The purchase screen receives the coupon data and the offer's actual URL.
                    findNavController().navigate(
                        OfferDetailFragment_Directions
                            .actionOfferDetailFragmentToPurchaseOfferActivity(state.data, safeArgs.offer.getActualUrl())
                    )
                    requireView().findViewById<MaterialButton>(R.id.purchaseButton).isClickable = true
                }
                is State.Error -> {
                    // Only the first error is used, and first() throws on an empty list. A raw error
                    // containing "balance" in any letter case opens the insufficient-funds dialog
                    // instead of a toast.
                    if (state.errors.first().contains("balance", true)) {
                        displayErrorDialog()
                    } else {
                        toastyError(requireContext().parseErrorMessage(state.errors.first()))
                    }
                    requireView().findViewById<MaterialButton>(R.id.purchaseButton).isClickable = true
                }
            }
        }
    }

    @AfterViews
    fun initButtons() {
        requireView().findViewById<MaterialButton>(R.id.purchaseButton).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                // Each accepted click starts a new observation of attemptPurchase. A true value
                // opens the confirmation dialog, and false opens the insufficient-funds dialog.
                observe(activityViewModel.attemptPurchase(safeArgs.offer)) {
                    if (it) {
                        createPurchaseDialog(safeArgs.offer)
                    } else {
                        displayErrorDialog()
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })

        // The balance and transactions are refreshed when the views are ready, in addition to the
        // refresh in onResume.
        activityViewModel.refreshBalance()
        activityViewModel.refreshTransactions()
        // The purchase label shows the offer price converted by convertFromMeterstoKilometers.
        requireView().findViewById<MaterialButton>(R.id.purchaseButton).text =
            getString(
                R.string.offer_details_purchase,
                safeArgs.offer.price.convertFromMeterstoKilometers()
            )

        requireView().findViewById<MaterialButton>(R.id.offerDetailWebshopButton)
            .setOnClickListener(object : View.OnClickListener {
                private var lastClickTime: Long = 0
                override fun onClick(v: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return
                    // If no installed app can handle this URI, startActivity throws
                    // ActivityNotFoundException.
                    val webpage: Uri = Uri.parse(safeArgs.offer.getActualUrl())
                    val intent = Intent(Intent.ACTION_VIEW, webpage)
                    startActivity(intent)
                    lastClickTime = SystemClock.elapsedRealtime()
                }
            })
    }

    /**
     * The plural form is chosen from price.toKilometers() truncated to Int, while the displayed
     * figure comes from convertFromMeterstoKilometers, so the two can differ. The guard checks the
     * fragment manager, but show() then casts the activity to MainActivity.
     */
    private fun createPurchaseDialog(offer: Offer) {
        if (activity?.supportFragmentManager != null) {
            val dialog = CustomAlertDialog_.builder()
                .title(getString(R.string.purchase_dialog_title))
                .infoMessage(
                    resources.getQuantityString(
                        R.plurals.purchase_dialog_info,
                        offer.price.toKilometers().toInt(),
                        offer.price.convertFromMeterstoKilometers()
                    )
                )
                .firstButtonText(getString(R.string.purchase_dialog_yes))
                .cancelButtonText(getString(R.string.purchase_dialog_cancel))
                .build()
            // The border (cancel) button only closes the dialog and starts no request.
            dialog.setBorderButtonListener {
                dismiss()
            }
            dialog.setFirstButtonListener {
                // The purchase result arrives later through the coupon observer in
                // observePurchaseCouponState, not here.
                offerDetailViewModel.purchaseOffer(offer.id)
                it.dismiss()
            }
            dialog.show((activity as MainActivity).supportFragmentManager)
        }
    }

    /**
     * Shows the insufficient-funds dialog, which has one button that only dismisses it.
     */
    private fun displayErrorDialog() {
        if (activity?.supportFragmentManager != null) {
            CustomAlertDialog_.builder()
                .title(getString(R.string.insufficient_funds_dialog_title))
                .message(getString(R.string.insufficient_funds_dialog_message))
                .firstButtonText(getString(R.string.insufficient_funds_dialog_ok))
                .build()
                .setFirstButtonListener {
                    it.dismiss()
                }
                .show((activity as MainActivity).supportFragmentManager)
        }
    }
}
