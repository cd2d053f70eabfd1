/*
 * Hosts the authentication navigation graph and goes fullscreen immersive once its views are
 * bound, removing the system top padding from the root view. Deep links in the launching intent
 * and in later intents are passed to the navigation controller, and the up action navigates within
 * that graph.
 */
package nl.zalnefen.android.sportwallet.ui.authentication

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.NavController
import androidx.navigation.Navigation

import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.util.extensions.removeSystemPaddingTop

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

const val LOCAL_VALIDATION_ERROR = "Local Validation Error"

@EActivity(R.layout.activity_authentication)
open class AuthenticationActivity : AppCompatActivity() {

    /**
     * The controller is lazy, so the lookup happens on first use, after the content view with the
     * nav host exists.
     */
    private val navController: NavController by lazy { Navigation.findNavController(this, R.id.authenticationNavHostFragment) }

    /**
     * Remove the system top padding and make this screen fullscreen while being immersive
     */
    @AfterViews
    fun initStatusBar() {
        findViewById<CoordinatorLayout>(R.id.authRootView).removeSystemPaddingTop()
        makeFullscreenImmersive()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        navController.handleDeepLink(intent)
    }

    /**
     * Handles links that arrive while the activity is already running.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        navController.handleDeepLink(intent)
    }

    /**
     * Returns false when there is nowhere further up in the graph.
     */
    override fun onSupportNavigateUp(): Boolean = navController.navigateUp()
}
