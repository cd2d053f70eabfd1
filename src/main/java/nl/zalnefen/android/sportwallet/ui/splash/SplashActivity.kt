/*
 * Shows a splash screen and sends the user on to the next screen. Once the views are bound, it
 * makes the window fullscreen immersive and logs the Firebase token. It then observes the view
 * model's authentication state and starts the authentication, main or onboarding screen with
 * DEFAULT_DELAY. It schedules its own finish with the same delay. onStart also touches Glide.
 */
package nl.zalnefen.android.sportwallet.ui.splash

import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import nl.zalnefen.android.base.ui.mvvm.MvvmActivity
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.di.viewModel
import nl.zalnefen.android.sportwallet.ui.authentication.AuthenticationActivity_
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingActivity_
import nl.zalnefen.android.sportwallet.util.extensions.exhaustive
import nl.zalnefen.android.sportwallet.util.extensions.finish
import nl.zalnefen.android.sportwallet.util.extensions.launchActivity
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import timber.log.Timber

@EActivity(R.layout.splash_activity_layout)
open class SplashActivity : MvvmActivity() {

    /**
     * The view model is created lazily from the application's component, so the application must
     * implement ComponentProvider or the cast throws ClassCastException.
     */
    private val viewModel: SplashViewModel by viewModel {
        (application as ComponentProvider).component.knownViewModels.splashViewModel.get()
    }

    companion object {
        const val DEFAULT_DELAY: Long = 1000
    }

    override fun onStart() {
        super.onStart()
        // The returned instance is discarded, so this call only makes sure Glide's singleton is
        // initialised before later screens use it.
        Glide.get(this)
    }

    @AfterViews
    fun initStatusBar() {
        makeFullscreenImmersive()
    }

    @AfterViews
    fun figureOutWhereTheUserShouldBeTaken() {
        // FCM Token
        val token = FirebaseInstanceId.getInstance().token
        Timber.d("FCMToken %s", token)

        // Each emitted state starts exactly one screen. The when is made exhaustive, so adding an
        // enum state without a branch fails to compile.
        viewModel.authenticationState.observe { authenticationState ->
            when (authenticationState) {
                SplashViewModel.AuthenticationState.UNAUTHENTICATED -> launchActivity<AuthenticationActivity_>(
                    DEFAULT_DELAY
                )
                SplashViewModel.AuthenticationState.AUTHENTICATED -> launchActivity<MainActivity_>(
                    DEFAULT_DELAY
                )
                SplashViewModel.AuthenticationState.ONBOARDING -> launchActivity<OnboardingActivity_>(
                    DEFAULT_DELAY
                )
            }.exhaustive
            // Every branch falls through to this delayed finish, so the splash always closes after
            // handing off, whatever the state.
            finish(DEFAULT_DELAY)
        }
    }
}
