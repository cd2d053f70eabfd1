/*
 * Checks that opening the main screen counts app starts under "useCount" in the "feedback_module"
 * preferences, and that only every fifteenth start asks Play for a review. The first test launches
 * the real activity and watches the services it binds. The second calls ReviewHelper directly with
 * a StartupEvent for counts 1 to 45 and records which counts were not declined.
 */
package nl.zalnefen.android.sportwallet.account

import android.content.Context
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import nl.zalnefen.android.sportwallet.ui.reviews.ReviewHelper
import nl.zalnefen.android.sportwallet.ui.reviews.events.StartupEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class InAppReviewTest : AppTest() {

    private val reviewPrefs get() = app.getSharedPreferences("feedback_module", Context.MODE_PRIVATE)
    private fun playReviewRequest() = shadowOf(app).peekNextStartedService()?.takeIf { it.`package` == "com.android.vending" }

    @Test
    fun fifteenthStartOfMainAsksPlayForAReview() {
        logIn()
        // Seeding 13 makes the first launch the 14th start, which must not ask, and the second
        // launch the 15th, which must.
        reviewPrefs.edit().putInt("useCount", 13).commit()
        Robolectric.buildActivity(MainActivity_::class.java).setup()
        waitUntil(500) { reviewPrefs.getInt("useCount", 0) == 14 }
        // Leaves time for a late bind request to appear, so the null check does not pass on timing
        // alone.
        Thread.sleep(300)
        assertNull(playReviewRequest())

        Robolectric.buildActivity(MainActivity_::class.java).setup()
        waitUntil { playReviewRequest() != null }
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", playReviewRequest()!!.action)
    }

    @Test
    fun onlyMultiplesOfFifteenPassTheValidator() {
        val activity = Robolectric.buildActivity(MainActivity_::class.java).get()
        val asked = (1..45).filter { count ->
            reviewPrefs.edit().putInt("useCount", count - 1).commit()
            var shown: Boolean? = null
            ReviewHelper().onEvent(StartupEvent(activity)) { shown = it }
            assertEquals(count, reviewPrefs.getInt("useCount", 0))
            // If the callback never fires, shown stays null and the count counts as asked; only an
            // explicit false counts as declined.
            shown != false
        }
        assertEquals(listOf(15, 30, 45), asked)
    }
}
