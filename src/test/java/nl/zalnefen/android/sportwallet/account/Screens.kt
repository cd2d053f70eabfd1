package nl.zalnefen.android.sportwallet.account

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import java.time.Duration
import nl.zalnefen.android.sportwallet.AppTest
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.common.base.CustomAlertDialog
import nl.zalnefen.android.sportwallet.ui.main.MainActivity_
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Lets the click guards (667 ms, 2 s) pass, then clicks. */
fun View.tap() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The CustomAlertDialog shown in [fm] under the tag "Dialog", or null. */
fun dialogIn(fm: FragmentManager) = fm.findFragmentByTag("Dialog") as CustomAlertDialog?

fun CustomAlertDialog.button(id: Int): View = requireView().findViewById(id)

fun str(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Starts the main screen with an empty shop and opens [destination] in its nav host; returns the activity and that screen. */
fun AppTest.openMain(destination: Int): Pair<MainActivity_, Fragment> {
    serve("GET categories", "{\"data\": []}")
    serve("GET transactions", "{\"data\": []}")
    serve("GET users/balance", "{\"data\": {\"balance\": 0}}")
    val activity = Robolectric.buildActivity(MainActivity_::class.java).setup().get()
    Navigation.findNavController(activity, R.id.mainNavHostFragment).navigate(destination)
    shadowOf(Looper.getMainLooper()).idle()
    val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)!!
    return activity to host.childFragmentManager.primaryNavigationFragment!!
}
