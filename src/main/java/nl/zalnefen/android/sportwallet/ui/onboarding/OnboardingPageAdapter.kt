/*
 * Supplies the two onboarding pages to the ViewPager2 and defines their positions, which
 * OnboardingActivity also compares against tab and page indexes.
 */
package nl.zalnefen.android.sportwallet.ui.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import nl.zalnefen.android.sportwallet.ui.onboarding.pages.ManagePlatformsPageFragment
import nl.zalnefen.android.sportwallet.ui.onboarding.pages.ManagePlatformsPageFragment_
import nl.zalnefen.android.sportwallet.ui.onboarding.pages.PushNotificationsPageFragment
import nl.zalnefen.android.sportwallet.ui.onboarding.pages.PushNotificationsPageFragment_

const val PAGE_MANAGE_PLATFORMS = 0
const val PAGE_PUSH_NOTIFICATIONS = 1

/**
 * FragmentStateAdapter for the onboarding ViewPager2.
 */
internal class OnboardingPageAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

  /**
   * Both fragments are built once per adapter, and createFragment returns these same instances
   * rather than new ones.
   */
  private val managePlatformsPageFragment: ManagePlatformsPageFragment =
      ManagePlatformsPageFragment_.builder().build()

  private val pushNotificationsPageFragment: PushNotificationsPageFragment =
      PushNotificationsPageFragment_.builder().build()

  override fun createFragment(position: Int): Fragment {
    // Position 0 maps to the platforms page; every other value, not just 1, maps to the
    // notifications page.
    return when (position) {
      PAGE_MANAGE_PLATFORMS -> managePlatformsPageFragment
      else -> pushNotificationsPageFragment
    }
  }

  override fun getItemCount(): Int {
    // This count must stay equal to the number of page constants above.
    return 2
  }
}
