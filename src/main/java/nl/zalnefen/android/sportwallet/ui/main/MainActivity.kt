/*
 * Hosts the main screen. AndroidAnnotations injects the activity_main layout and then runs the
 * @AfterViews methods. These call makeFullscreenImmersive, send a startup event to the review
 * helper and tie the bottom navigation bar to the controller of mainNavHostFragment. The class is
 * open because the annotation processor generates a subclass of it.
 */
package nl.zalnefen.android.sportwallet.ui.main

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.common.makeFullscreenImmersive
import nl.zalnefen.android.sportwallet.ui.reviews.ReviewHelper
import nl.zalnefen.android.sportwallet.ui.reviews.events.StartupEvent
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_main)
open class MainActivity : AppCompatActivity() {

    /**
     * The controller is lazy because the nav host can only be found once the layout exists, and it
     * is first used after the views are injected.
     */
    private val navController: NavController by lazy { Navigation.findNavController(this, R.id.mainNavHostFragment) }
    private val reviewHelper: ReviewHelper by lazy { ReviewHelper() }

    @AfterViews
    fun initStatusBar() {
        makeFullscreenImmersive()
    }

    @AfterViews
    fun handleReviewCheck() {
        // The completion callback is empty, so nothing here reacts to the helper's result.
        reviewHelper.onEvent(StartupEvent(this)) {

        }
    }

    @AfterViews
    fun initBottomNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.let { bottomNavigationView ->
            bottomNavigationView.itemIconTintList = null
            bottomNavigationView.setupWithNavController(navController)
            // An empty listener makes reselecting the current tab do nothing until a destination
            // change replaces it.
            bottomNavigationView.setOnNavigationItemReselectedListener { }
        }

        // On top-level destinations reselecting a tab does nothing; deeper in the stack it pops back
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.menuHomeFragment, R.id.menuSettingsFragment, R.id.menuTransactionsFragment-> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.setOnNavigationItemReselectedListener { }
                }

                else -> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.setOnNavigationItemReselectedListener {
                        // This goes back one step, not to the tab's root: after root, then A, then
                        // B, reselecting the tab returns to A.
                        navController.popBackStack()
                    }
                }
            }
        }
    }

    /**
     * Up navigation follows the navigation graph and returns false when there is nothing to go up
     * to.
     */
    override fun onSupportNavigateUp() = navController.navigateUp()
}
