package nl.zalnefen.android.sportwallet.ui.onboarding

import android.os.SystemClock
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nl.zalnefen.android.base.ui.mvvm.MvvmActivity
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog_
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

/**
 * Onboarding activity.
 * This activity will:
 * - set up view pages with onboarding screens.
 *
 * If the user tries to continue without a connected Strava account,
 * a warning dialogue will be shown. (See String resources)
 * On the push notifications page the next button enables push notifications.
 */
@EActivity(R.layout.activity_onboarding)
open class OnboardingActivity : MvvmActivity() {

  // initiate activity view model
  private val activityViewModel: OnboardingViewModel by ViewModelLazy(OnboardingViewModel::class,
      { viewModelStore },
      {
        // The factory ignores modelClass and always returns the onboarding view model from the app
        // component. The unchecked cast relies on this lazy only requesting OnboardingViewModel.
        object : ViewModelProvider.Factory {
          @Suppress("UNCHECKED_CAST")
          override fun <T : ViewModel> create(modelClass: Class<T>): T =
              (application as ComponentProvider).component.knownViewModels
                  .onboardingViewModel.get() as T
        }
      })

  /**
   * Swiping is disabled, so pages change only through the next button or the warning dialog.
   */
  @AfterViews
  fun initViewPager2() {

    // get the onboarding view pager
    val onboardingVp = findViewById<ViewPager2>(R.id.onboardingViewPager)

    // set the offscreen page limit to 1 and disable swipe gesture
    onboardingVp.isUserInputEnabled = false
    // With two pages, a limit of 1 keeps both pages created.
    onboardingVp.offscreenPageLimit = 1

    // set the adapter containing the two onboarding fragments
    onboardingVp.adapter = OnboardingPageAdapter(this)

    // initialize the tab layout
    TabLayoutMediator(findViewById<TabLayout>(R.id.onboardingTabLayout), onboardingVp) { tab, _ ->
      tab.icon = getDrawable(R.drawable.onboarding_indicator)
    }.attach()

    // disable touch input on the tabs
    for (i in 0..findViewById<TabLayout>(R.id.onboardingTabLayout).tabCount) {
      // Consuming every touch stops taps on a tab from switching pages. For an index past the last
      // tab, getTabAt returns null and nothing is set.
      findViewById<TabLayout>(R.id.onboardingTabLayout).getTabAt(i)?.view?.setOnTouchListener { _, _ -> true }
    }

    // register page change callback and apply text accordingly
    findViewById<ViewPager2>(R.id.onboardingViewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // The first page's label depends on the Strava state; the second page always shows the
        // accept text.
        when (position) {
          PAGE_MANAGE_PLATFORMS -> {
            setManagePlatformsText()
          }
          PAGE_PUSH_NOTIFICATIONS -> {
            findViewById<TextView>(R.id.nextButton).setText(R.string.onboarding_notifications_accept_button)
          }
        }
      }
    })

    // initialize the next button and set listener
    var lastClickTime = 0L
    findViewById<TextView>(R.id.nextButton)
        .setOnClickListener {
            // Clicks within 667 ms of the last handled click are ignored. lastClickTime starts at
            // 0, so the first click always passes.
            if (SystemClock.elapsedRealtime() - lastClickTime < 667L) return@setOnClickListener
            // The page is read from the tab layout, which the mediator keeps in sync with the
            // pager.
            when (findViewById<TabLayout>(R.id.onboardingTabLayout).selectedTabPosition) {
              PAGE_MANAGE_PLATFORMS -> {
                // A null value counts as not connected and shows the warning.
                if (activityViewModel.isStravaConnected.value == true) {
                  findViewById<ViewPager2>(R.id.onboardingViewPager).currentItem =
                      PAGE_PUSH_NOTIFICATIONS
                } else {
                  showWarningDialog()
                }
              }
              PAGE_PUSH_NOTIFICATIONS -> {
                activityViewModel.enablePushNotifications()
              }
            }
            // The timestamp is set only after a click is handled, so ignored clicks do not extend
            // the wait.
            lastClickTime = SystemClock.elapsedRealtime()
          }
  }

  /**
   * Function to set observers on output of activity view model.
   */
  @AfterViews
  fun observeOutputs() {
    // The label is changed only on the first page, so the push page's accept text is never
    // overwritten.
    activityViewModel.isStravaConnected.observe {
      // update next button text if user is currently on the first page
      if (findViewById<TabLayout>(R.id.onboardingTabLayout).selectedTabPosition == PAGE_MANAGE_PLATFORMS) {
        setManagePlatformsText()
      }
    }
  }

  private fun setManagePlatformsText() {
    if (activityViewModel.isStravaConnected.value == true) {
      findViewById<TextView>(R.id.nextButton).setText(R.string.onboarding_manage_platforms_button)
    } else {
      findViewById<TextView>(R.id.nextButton).setText(R.string.onboarding_manage_platforms_button_alternative)
    }
  }

  private fun showWarningDialog() {
    val customAlertDialog: CustomAlertDialog = CustomAlertDialog_.builder()
        .title(getString(R.string.onboarding_manage_platforms_dialog_title))
        .infoMessage(getString(R.string.onboarding_manage_platforms_dialog_description))
        .firstButtonText(getString(R.string.onboarding_manage_platforms_dialog_positive_button))
        .cancelButtonText(getString(R.string.onboarding_manage_platforms_dialog_cancel_button))
        .build()
    // The border button continues without Strava; the first button only closes the dialog and
    // stays on the page.
    customAlertDialog.setBorderButtonListener {
      dismiss()
      findViewById<ViewPager2>(R.id.onboardingViewPager).currentItem = PAGE_PUSH_NOTIFICATIONS
    }
    customAlertDialog.setFirstButtonListener {
      it.dismiss()
    }
    customAlertDialog.show(supportFragmentManager)
  }
}
