/*
 * Runs the settings screen: it binds view-model state to its views and routes taps to navigation,
 * dialogs, sharing and logout. The two @AfterViews methods observe LiveData. The Strava connection
 * flag shows or hides a label, and the push-notification State drives the switch's checked and
 * clickable flags. User toggles flow back to SettingsViewModel.updatePreferences. Every card and
 * button tap is debounced by 667 ms, and the dialog handler runs only between onResume and
 * onPause.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.activityViewModel
import nl.zalnefen.android.sportwallet.di.viewModel
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager
import nl.zalnefen.android.sportwallet.ui.feedback.SportwalletDialogHandler
import nl.zalnefen.android.sportwallet.ui.main.MainActivity
import nl.zalnefen.android.sportwallet.ui.main.MainViewModel
import nl.zalnefen.android.sportwallet.ui.splash.SplashActivity_
import nl.zalnefen.android.sportwallet.util.extensions.gone
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.toastyError
import nl.zalnefen.android.sportwallet.util.extensions.visible
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_settings)
open class SettingsFragment : MvvmFragment() {

    private val viewModel: SettingsViewModel by viewModel {
        knownViewModels.settingsViewModel.get()
    }

    /**
     * Obtained through the activityViewModel delegate, so the Strava flag comes from the
     * MainViewModel supplied by knownViewModels.
     */
    private val mainVm: MainViewModel by activityViewModel {
        knownViewModels.mainViewModel.get()
    }

    val feedbackDialogManager by lazy { FeedbackDialogManager(context) }
    /**
     * Lazily built on first use in onResume or onPause; the host must be a MainActivity or the
     * cast throws.
     */
    private val sportwalletDialogHandler by lazy {
        SportwalletDialogHandler(
            activity as MainActivity,
            this.lifecycle,
            feedbackDialogManager
        )
    }

    @AfterViews
    fun initStravaButton() = observe(mainVm.isStravaConnected) {
        // Both Boolean cases are covered: true shows the linked-platform text, false hides it.
        when {
            it ->
                requireView().findViewById<TextView>(R.id.settingsLinkedPlatformsPlatformText).visible()
            !it ->
                requireView().findViewById<TextView>(R.id.settingsLinkedPlatformsPlatformText).gone()
        }
    }

    @AfterViews
    fun initPushNotificationsSwitch() {
        observe(viewModel.pushNotificationsEnabled) {
            // Loading blocks taps while a request is in flight. Success applies the stored value
            // and re-enables the switch. Error shows only the first error and re-enables the
            // switch without changing its checked state.
            when (it) {
                is State.Loading -> requireView().findViewById<SwitchMaterial>(R.id.settingsPushNotificationsSwitch).isClickable = false
                is State.Success -> {
                    // Assigning isChecked also fires the listener below, which is why that
                    // listener compares against the view model's current setting.
                    requireView().findViewById<SwitchMaterial>(R.id.settingsPushNotificationsSwitch).isChecked = it.data
                    requireView().findViewById<SwitchMaterial>(R.id.settingsPushNotificationsSwitch).isClickable = true
                }
                is State.Error -> {
                    toastyError(requireContext().parseErrorMessage(it.errors.first()))
                    requireView().findViewById<SwitchMaterial>(R.id.settingsPushNotificationsSwitch).isClickable = true
                }
            }
        }

        // A toggle is forwarded only when it differs from viewModel.pushNotificationSettings. For
        // example, if the setting is true and the switch turns on, nothing is sent.
        requireView().findViewById<SwitchMaterial>(R.id.settingsPushNotificationsSwitch).setOnCheckedChangeListener { _, isChecked ->
            if (viewModel.pushNotificationSettings == isChecked) {
                return@setOnCheckedChangeListener
            }
            viewModel.updatePreferences(isChecked)
        }
    }

    override fun initClickListeners() {
        requireView().findViewById<MaterialCardView>(R.id.settingsAboutCard).setOnClickListener(object : View.OnClickListener {
            // Each listener keeps its own lastClickTime starting at 0, so debouncing is per view.
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                // Taps within 667 ms of the last accepted one are dropped; with an accepted tap at
                // 10,000 ms, a tap at 10,500 is ignored and one at 10,700 passes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 667) {
                    return
                }
                findNavController().navigate(SettingsFragment_Directions.actionSettingsFragmentToAboutFragment())
                // The timestamp is taken after navigating, so the quiet window starts once the
                // action has been issued.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
        requireView().findViewById<MaterialCardView>(R.id.settingsLinkedPlatformsCard).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667) {
                    return
                }
                findNavController().navigate(SettingsFragment_Directions.actionSettingsFragmentToManagePlatformsFragment())
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
        requireView().findViewById<MaterialCardView>(R.id.settingsFeedbackCard).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667) {
                    return
                }
                // Opens the feedback dialog at its initial type.
                feedbackDialogManager.forceTriggerDialog(FeedbackDialogManager.TYPE_INITIAL)
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
        requireView().findViewById<MaterialCardView>(R.id.settingsLogoutCard).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667) {
                    return
                }
                // The logout dialog is shown here; actual logout happens only after confirmation.
                displayLogoutConfirmationDialog()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
        requireView().findViewById<MaterialButton>(R.id.settingsShareButton).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 667) {
                    return
                }
                startShareIntent()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    /**
     * Stopping here pairs with start in onResume, so the handler is active only while the fragment
     * is resumed.
     */
    override fun onPause() {
        super.onPause()
        sportwalletDialogHandler.stop()
    }

    override fun onResume() {
        super.onResume()
        sportwalletDialogHandler.start()
    }

    /**
     * Sends the share subject and body as a plain-text ACTION_SEND, wrapped in a chooser titled
     * with share_title.
     */
    protected fun startShareIntent() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body))
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
    }

    protected fun displayLogoutConfirmationDialog() {
        val dialog = CustomAlertDialog_.builder()
            .title(getString(R.string.logout_dialog_title))
            .message(getString(R.string.logout_dialog_message))
            .firstButtonText(getString(R.string.disconnect_warning_dialog_yes))
            .cancelButtonText(getString(R.string.disconnect_warning_dialog_cancel))
            .build()

        // On confirm it logs out, opens the splash screen, and finishes the host activity if still
        // attached. It then dismisses the dialog.
        dialog.setFirstButtonListener {
            viewModel.logout()
            SplashActivity_.intent(context).start()
            activity?.finish()
            it.dismiss()
        }

        // The cancel button only closes the dialog.
        dialog.setBorderButtonListener {
            dismiss()
        }

        // Uses childFragmentManager, so the dialog belongs to this fragment's fragment manager.
        dialog.show(childFragmentManager)
    }
}
