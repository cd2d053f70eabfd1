/*
 * Fills the terms card with its string resource and makes the toolbar's navigation button go back
 * up; requireView() means init needs the inflated layout.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings.termsconditions

import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import org.androidannotations.annotations.EFragment

/**
 * Fragment for the terms and conditions menu.
 */
@EFragment(R.layout.fragment_terms_conditions)
open class TermsConditionsFragment : MvvmFragment() {
    override fun init() {
        // Unlike the privacy policy screen, no link movement method is set, so any links in this
        // text are not tappable.
        requireView().findViewById<TextView>(R.id.aboutSportWalletCardText).text = getText(R.string.terms_and_conditions_text)
        requireView().findViewById<MaterialToolbar>(R.id.termsConditionsToolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }
}
