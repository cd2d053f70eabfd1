/*
 * Onboarding page that shows whether Strava is linked and lets the user start Strava
 * authentication. It shares OnboardingViewModel with its host activity, so the state it sets is
 * visible beyond this page. Once the views are bound, it observes the connected flag and restyles
 * the card. Tapping the card while not connected launches the authentication activity for a
 * result. The result handler writes the new state back to the view model, and the observer then
 * restyles the card.
 */
package nl.zalnefen.android.sportwallet.ui.onboarding.pages

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.card.MaterialCardView
import es.dmoral.toasty.Toasty
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingViewModel
import nl.zalnefen.android.sportwallet.ui.strava.INVALID_SCOPE
import nl.zalnefen.android.sportwallet.ui.strava.STRAVA_CANCELED
import nl.zalnefen.android.sportwallet.ui.strava.STRAVA_REQUEST_CODE
import nl.zalnefen.android.sportwallet.ui.strava.StravaAuthenticationActivity_
import nl.zalnefen.android.sportwallet.util.extensions.getColorCompat
import nl.zalnefen.android.sportwallet.util.extensions.getDrawableCompat
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.OnActivityResult

@EFragment(R.layout.onboarding_page_manage_platforms)
open class ManagePlatformsPageFragment() : MvvmFragment() {

    /**
     * activityViewModels scopes the instance to the host activity. The factory runs only when the
     * activity's store has no instance yet, and the unchecked cast holds because only
     * OnboardingViewModel is requested here.
     */
    private val activityViewModel: OnboardingViewModel by activityViewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Needs the fragment to be attached, and the application must implement
                // ComponentProvider, otherwise the cast throws.
                val app = activity!!.application as ComponentProvider
                return app.component.knownViewModels.onboardingViewModel.get() as T
            }
        }
    }

    /** Observes for changes in Strava Connected state */
    @AfterViews
    fun observeStravaConnectedState() {
        // Runs after the layout is bound, so requireView() in the two setters finds these views.
        // The current flag is delivered as soon as the observer becomes active.
        observe(activityViewModel.isStravaConnected) {
            if (it) setStateToConnected()
            else if (!it) setStateToNotConnected()
        }
    }

    /**
     * Handles the result of StravaAuthenticationActivity_, launched with STRAVA_REQUEST_CODE.
     * Result codes other than OK and CANCELED are ignored.
     */
    @OnActivityResult(STRAVA_REQUEST_CODE)
    fun onStravaAuthenticationActivityResult(resultCode: Int, data: Intent?) {
        // Any other result code leaves the stored Strava state and the card unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> activityViewModel.setStravaState(true)
            Activity.RESULT_CANCELED -> {
                // Any cancellation marks Strava as disconnected, even if it was connected before.
                activityViewModel.setStravaState(false)

                when {
                    // The scope check comes first, so if both extras are set only the permissions
                    // error is shown. A null Intent falls through to the generic error.
                    data?.getBooleanExtra(INVALID_SCOPE, false) == true -> {
                        Toasty.error(requireContext(), R.string.error_strava_permissions, Toast.LENGTH_LONG).show()
                    }
                    data?.getBooleanExtra(STRAVA_CANCELED, false) == true -> {} // Nothing happens.
                    else -> Toasty.error(requireContext(), R.string.api_error_generic, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun setStateToNotConnected() {
        val connectButton = requireView().findViewById<TextView>(R.id.managePlatformsPageStravaConnectButton)
        connectButton.text = getString(R.string.onboarding_manage_platforms_connect)
        connectButton.setTextColor(requireContext().getColorCompat(R.color.colorSecondary))
        val connectImage = requireView().findViewById<ImageView>(R.id.managePlatformsPageStravaConnectImage)
        connectImage.setImageDrawable(requireContext().getDrawableCompat(R.drawable.ic_link))
        val card = requireView().findViewById<MaterialCardView>(R.id.managePlatformsPageCardView)
        // A fresh listener replaces any earlier one each time this state is shown, so lastClick
        // starts again at 0.
        card.setOnClickListener(object : View.OnClickListener {

            // Prevent double clicks.
            private var lastClick: Long = 0
            override fun onClick(v: View) {
                // Taps within 2000 ms of the last launch are ignored. For example, a launch at
                // 10000 ms followed by a tap at 11500 ms gives 1500 < 2000, so it is dropped,
                // while a tap at 12100 ms launches again.
                if (SystemClock.elapsedRealtime() - lastClick < 2000) {
                    return
                }
                startActivityForResult(
                    Intent(activity, StravaAuthenticationActivity_::class.java),
                    STRAVA_REQUEST_CODE
                )
                // Set only after a launch, so ignored taps do not extend the 2000 ms window.
                lastClick = SystemClock.elapsedRealtime()
            }
        })
    }

    private fun setStateToConnected() {
        val connectButton = requireView().findViewById<TextView>(R.id.managePlatformsPageStravaConnectButton)
        connectButton.text = getString(R.string.onboarding_manage_platforms_connected)
        connectButton.setTextColor(requireContext().getColorCompat(R.color.colorGreen))
        val connectImage = requireView().findViewById<ImageView>(R.id.managePlatformsPageStravaConnectImage)
        connectImage.setImageDrawable(requireContext().getDrawableCompat(R.drawable.ic_complete))
        val card = requireView().findViewById<MaterialCardView>(R.id.managePlatformsPageCardView)
        // Stops taps from reaching the earlier listener. If the state later returns to not
        // connected, setOnClickListener makes the card clickable again.
        card.isClickable = false
    }
}
