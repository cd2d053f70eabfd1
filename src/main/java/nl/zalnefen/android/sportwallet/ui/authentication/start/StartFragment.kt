/*
 * Shows the start screen with login and register buttons, and each button navigates to its screen
 * through the generated directions. The class is open for the subclass that @EFragment generates
 * from the layout. Listeners use view!!, so they can only be set once the fragment's view exists.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.start

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_start)
open class StartFragment : MvvmFragment() {

    /**
     * The method is final, so subclasses cannot replace the listeners, and it throws if no view
     * exists yet.
     */
    final override fun initClickListeners() {
        view!!.findViewById<MaterialButton>(R.id.startLoginButton)
            .setOnClickListener(object : View.OnClickListener {
                // The click time is kept per listener and starts at 0, which lets the first click
                // through.
                private var lastClickTime: Long = 0
                private val debounceTime: Long = 667L

                override fun onClick(v: View) {
                    // Example: a click at 10,000 ms stores 10,000. A click at 10,500 gives 500 <
                    // 667 and is dropped, while one at 10,700 gives 700 and navigates.
                    if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                        return
                    }

                    onLoginClicked()
                    lastClickTime = SystemClock.elapsedRealtime()
                }
            })

        // Register keeps its own debounce state, so a login tap never blocks a register tap.
        view!!.findViewById<MaterialButton>(R.id.startRegisterButton)
            .setOnClickListener(object : View.OnClickListener {
                private var lastClickTime: Long = 0
                private val debounceTime: Long = 667L

                override fun onClick(v: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                        return
                    }

                    onRegisterClicked()
                    lastClickTime = SystemClock.elapsedRealtime()
                }
            })

    }

    private fun onRegisterClicked() {
        findNavController().navigate(StartFragment_Directions.actionStartFragmentToRegisterFragment())
    }

    private fun onLoginClicked() {
        findNavController().navigate(StartFragment_Directions.actionStartFragmentToLoginFragment())
    }
}
