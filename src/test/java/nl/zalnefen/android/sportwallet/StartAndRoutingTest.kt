/*
 * Checks where the splash screen sends the user. routedTo starts SplashActivity_, waits until it
 * starts another activity and returns that activity's class name. The three tests cover no stored
 * session, a session seeded by logIn without onboarding, and an onboarded session.
 */
package nl.zalnefen.android.sportwallet

import nl.zalnefen.android.sportwallet.ui.authentication.AuthenticationActivity_
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.onboarding.OnboardingActivity_
import nl.zalnefen.android.sportwallet.ui.splash.SplashActivity_
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartAndRoutingTest : AppTest() {

    private fun routedTo(): String? {
        val splash = Robolectric.buildActivity(SplashActivity_::class.java).setup().get()
        var next: android.content.Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in next as soon as it appears.
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return next!!.component!!.className
    }

    @Test
    fun withoutSessionGoesToAuthentication() = assertEquals(AuthenticationActivity_::class.java.name, routedTo())

    @Test
    fun loggedInWithoutOnboardingGoesToOnboarding() {
        logIn(onboarded = false)
        assertEquals(OnboardingActivity_::class.java.name, routedTo())
    }

    @Test
    fun onboardedUserGoesToMain() {
        logIn()
        assertEquals(MainActivity_::class.java.name, routedTo())
    }
}
