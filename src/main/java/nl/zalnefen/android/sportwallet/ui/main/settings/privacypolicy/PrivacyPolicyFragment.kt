/*
 * Shows the privacy policy text and makes the toolbar's navigation button go back up; init looks
 * up views with requireView(), so it can only run once the layout exists.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings.privacypolicy

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_privacy_policy)
open class PrivacyPolicyFragment : MvvmFragment() {
    override fun init() {
        // getText keeps the resource's styling spans, which the link movement method on the next
        // line needs in order to find tappable links.
        requireView().findViewById<TextView>(R.id.aboutSportWalletCardText).text = getText(R.string.privacy_policy_text)
        requireView().findViewById<TextView>(R.id.aboutSportWalletCardText).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<MaterialToolbar>(R.id.privacyPolicyToolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }
}
