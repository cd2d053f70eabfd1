/*
 * Ties the push-notifications onboarding page to the activity-scoped OnboardingViewModel. A
 * successful pushNotificationsEnabled state or a "not now" click both call setOnboardingComplete,
 * and the fragment then waits for hasUserCompletedOnboarding to turn true before starting
 * MainActivity_ and finishing the host activity. Both observers are registered after the views are
 * bound.
 */
package nl.zalnefen.android.sportwallet.ui.onboarding.pages

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingViewModel
import nl.zalnefen.android.sportwallet.util.extensions.parseErrorMessage
import nl.zalnefen.android.sportwallet.util.extensions.toastyError
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

/**
 * A [androidx.fragment.app.Fragment] that shows the push notifications page of the onboarding
 */
@EFragment(R.layout.onboarding_page_push_notifications)
open class PushNotificationsPageFragment : MvvmFragment() {
    // Shared with the hosting activity, created through the application component
    private val activityViewModel: OnboardingViewModel by createViewModelLazy(
            OnboardingViewModel::class,
            { requireActivity().viewModelStore },
            {
                // The factory ignores modelClass and returns the onboarding view model from the
                // application component, so the unchecked cast holds only while
                // OnboardingViewModel is the requested class; the application must implement
                // ComponentProvider and the fragment must be attached.
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                            (activity!!.application as ComponentProvider).component.knownViewModels.onboardingViewModel.get() as T
                }
            }
    )

    @AfterViews
    fun observePushNotifications() {
        // Any state other than Success or Error falls through the when with no action.
        observe(activityViewModel.pushNotificationsEnabled) { state ->
            when (state) {
                is State.Success -> {
                    this.activityViewModel.setOnboardingComplete()
                }
                is State.Error -> {
                    // Only the first error is shown, so the error list must not be empty, as
                    // first() throws NoSuchElementException on an empty list.
                    toastyError(requireContext().parseErrorMessage(state.errors.first()))
                }
            }
        }
    }

    /**
     * Observes the onboarding state and starts the main activity when the onboarding is completed
     */
    @AfterViews
    fun observeOnboardingState() {
        observe(activityViewModel.hasUserCompletedOnboarding) { hasUserCompletedOnboarding ->
            if (hasUserCompletedOnboarding) {
                // When the fragment has no context, no activity is started, but the host activity
                // is still finished below.
                context?.let { context ->
                    val intent = Intent(context, MainActivity_::class.java)
                    intent.putExtras(Bundle())
                    // Posting with a zero delay defers startActivity to a later message on the
                    // current thread's looper, after this callback and the finish call have run.
                    Handler().postDelayed({ context.startActivity(intent) }, 0)
                }
                activity?.finish()
            }
        }
    }

    /**
     * This initializes all click listeners of the push notifications page
     */
    override fun initClickListeners() {
        this.requireView().findViewById<TextView>(R.id.pushNotificationsPageNotNowButton).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L

            // Ignores clicks that follow the previous one within the debounce time
            override fun onClick(v: View) {
                // Example: a click at 1000 ms sets lastClickTime to 1000, a click at 1500 ms gives
                // 500 < 667 and returns, and a click at 1700 ms gives 700 and proceeds.
                if (SystemClock.elapsedRealtime() - lastClickTime < 667L) {
                    return
                }
                this@PushNotificationsPageFragment.activityViewModel.setOnboardingComplete()
                // The timestamp is taken after setOnboardingComplete returns, so the window counts
                // from the end of that call.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }
}
