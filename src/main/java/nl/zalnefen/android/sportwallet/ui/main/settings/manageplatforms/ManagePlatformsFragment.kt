/*
 * Shows a single card for connecting or disconnecting a Strava account and keeps its look in step
 * with a connection flag held in the activity-scoped MainViewModel. Tapping the card either opens
 * a confirmation dialog, whose confirm button asks ManagePlatformsViewModel to disconnect, or
 * starts the authentication activity for a result. Both the disconnect outcome and the activity
 * result report back by setting the shared flag. The observer on that flag then restyles the card,
 * so the card's look is never changed directly by a click.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings.manageplatforms

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import es.dmoral.toasty.Toasty
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.activityViewModel
import nl.zalnefen.android.sportwallet.di.viewModel
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_
import nl.zalnefen.android.sportwallet.ui.main.MainActivity
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel
import nl.zalnefen.android.sportwallet.ui.strava.INVALID_SCOPE
import nl.zalnefen.android.sportwallet.ui.strava.STRAVA_CANCELED
import nl.zalnefen.android.sportwallet.ui.strava.STRAVA_REQUEST_CODE
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationActivity_
import nl.zalnefen.android.sportwallet.util.extensions.getDrawableCompat
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.toastyError
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.OnActivityResult

@EFragment(R.layout.fragment_manage_platforms)
open class ManagePlatformsFragment : MvvmFragment() {

    // Shared with the hosting activity
    private val activityViewModel: MainViewModel by activityViewModel { knownViewModels.mainViewModel.get() }

    /**
     * Scoped to this fragment, unlike activityViewModel, and only carries the disconnect request's
     * progress.
     */
    private val viewModel: ManagePlatformsViewModel by viewModel { knownViewModels.managePlatformsViewModel.get() }

    override fun initToolbar() {
        requireView().findViewById<MaterialToolbar>(R.id.settingsManagePlatformsToolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    @AfterViews
    fun observeStravaState() {
        // Connected shows the green "connected" text with a check icon and hides the description;
        // not connected shows the link icon and the description.
        observe(activityViewModel.isStravaConnected) {
            if (it) {
                changeButtonStyle(R.string.onboarding_manage_platforms_connected, R.color.colorGreen, R.drawable.ic_complete, false)
            } else if (!it) {
                changeButtonStyle(R.string.onboarding_manage_platforms_connect, R.color.colorPrimary, R.drawable.ic_link, true)
            }
        }

        observe(viewModel.stravaDisconnected) { state ->
            when (state) {
                is State.Loading -> {
                    // Blocking clicks while loading keeps a second disconnect from being started
                    // before the first one settles.
                    requireView().findViewById<MaterialCardView>(R.id.settingsManagePlatformsInnerCard).isClickable =
                        false
                }
                is State.Success -> {
                    // Only the shared state is cleared here. The button restyles from whatever
                    // `isStravaConnected` emits.
                    activityViewModel.setStravaState(false)
                    requireView().findViewById<MaterialCardView>(R.id.settingsManagePlatformsInnerCard).isClickable =
                        true
                }
                is State.Error -> {
                    requireView().findViewById<MaterialCardView>(R.id.settingsManagePlatformsInnerCard).isClickable =
                        true

                    // Only the first error is checked, by a case-insensitive substring match. A
                    // missing Strava id counts as already disconnected, so the flag is cleared and
                    // no toast is shown.
                    if (state.errors.first().contains(ERROR_NO_STRAVA_ID, true)) {
                        activityViewModel.setStravaState(false)
                        return@observe
                    }

                    // Any other error is turned into readable text and shown as an error toast.
                    toastyError(
                        requireContext().parseErrorMessage(state.errors.first())
                    )
                }
            }
        }
    }

    override fun initClickListeners() {
        requireView().findViewById<MaterialCardView>(R.id.settingsManagePlatformsInnerCard).setOnClickListener(object : View.OnClickListener {

            // Kept per listener instance. Example: a click at 10 000 ms and another at 10 500 ms
            // differ by 500, which is under 667, so the second is ignored.
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                // Ignore clicks that follow the previous one too quickly
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) {
                    return
                }

                // The branch follows the shared flag's current value, not the card's current look.
                val stravaState = activityViewModel.getStravaState()
                if (stravaState) {
                    displayDisconnectDialog()
                } else if (!stravaState) {
                    // The request code must match `@OnActivityResult` below, or the result is
                    // never delivered.
                    startActivityForResult(
                        Intent(activity, StravaAuthenticationActivity_::class.java),
                        STRAVA_REQUEST_CODE
                    )
                }

                // Set only for clicks that got through, so ignored clicks do not extend the
                // waiting window.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    /**
     * AndroidAnnotations routes results carrying STRAVA_REQUEST_CODE here.
     */
    @OnActivityResult(STRAVA_REQUEST_CODE)
    fun onStravaAuthenticationActivityResult(resultCode: Int, data: Intent?) {
        // OK marks the account connected. Cancelled marks it disconnected and picks a message from
        // the extras. Any other result code leaves the flag as it was.
        if (resultCode == Activity.RESULT_OK) {
            activityViewModel.setStravaState(true)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            activityViewModel.setStravaState(false)
            // Null data or an absent extra reads as false and falls through to the generic error
            // toast. Only an explicit STRAVA_CANCELED extra returns silently.
            if (data?.getBooleanExtra(INVALID_SCOPE, false) == true) {
                Toasty.error(
                    requireContext(), R.string.error_strava_permissions,
                    Toast.LENGTH_LONG
                ).show()
            } else if (data?.getBooleanExtra(STRAVA_CANCELED, false) == true) {
                return
            } else {
                Toasty.error(
                    requireContext(), R.string.api_error_generic,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun changeButtonStyle(textRes: Int, textColorRes: Int, imageRes: Int, isDescriptionVisible: Boolean) {
        requireView().findViewById<TextView>(R.id.settingsManagePlatformsStravaConnectText).apply {
            text = getString(textRes)
            setTextColor(requireContext().getColor(textColorRes))
        }
        requireView().findViewById<ImageView>(R.id.settingsManagePlatformsStravaConnectImage)
            .setImageDrawable(requireContext().getDrawableCompat(imageRes))

        // The description text is shown only in the not-connected style.
        if (isDescriptionVisible) requireView().findViewById<TextView>(R.id.settingsManagePlatformsErrorText).visible() else requireView().findViewById<TextView>(R.id.settingsManagePlatformsErrorText).gone()
    }

    /**
     * Shows a dialog with a warning message. If the user complies to that message the athlete will be disconnected
     * from their strava account
     */
    private fun displayDisconnectDialog() {
        // When the fragment has no activity, nothing is shown.
        activity?.supportFragmentManager?.let {
            val deleteAlertDialog = CustomAlertDialog_.builder()
                .title(getString(R.string.disconnect_warning_dialog_title))
                .infoMessage(getString(R.string.disconnect_warning_dialog_description))
                .firstButtonText(getString(R.string.disconnect_warning_dialog_yes))
                .cancelButtonText(getString(R.string.disconnect_warning_dialog_cancel))
                .build()

            // The cancel button only closes the dialog and leaves the connection untouched.
            deleteAlertDialog.setBorderButtonListener { dismiss() }

            // The result reaches the stravaDisconnected observer above, which re-enables the card
            // and updates the shared flag.
            deleteAlertDialog.setFirstButtonListener {
                viewModel.disconnectFromStrava()
                it.dismiss()
            }
            deleteAlertDialog.show((activity as MainActivity).supportFragmentManager)
        }
    }

    companion object {
        /**
         * Compared against the first error text as a case-insensitive substring, not as an exact
         * match.
         */
        const val ERROR_NO_STRAVA_ID = "User does not have a strava id"
    }
}
