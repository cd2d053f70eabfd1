/*
 * Drives the about screen inside the app's navigation graph. The terms and privacy cards navigate
 * to their own destinations, and the toolbar's back icon pops back up. Two @AfterViews methods
 * turn part of a text into a tappable link: one opens an email intent and the other opens
 * WebshopActivity_ with the website address. Each click listener keeps its own debounce timestamp,
 * and nothing else is shared between the members.
 */
package nl.zalnefen.android.sportwallet.ui.main.settings.about

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.navigation.fragment.findNavController

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView

import nl.zalnefen.android.base.ui.mvvm.MvvmFragment
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager
import nl.zalnefen.android.sportwallet.ui.main.home.webshop.WebshopActivity_
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_about)
open class AboutFragment : MvvmFragment() {

    /**
     * Initializes the click listeners for the terms, privacy and back buttons
     */
    override fun initClickListeners() {

        // Terms and Conditions button
        requireView().findViewById<MaterialCardView>(R.id.aboutTermsConditionsCard).apply {

            // Each anonymous listener object keeps its own lastClickTime, so the terms and privacy
            // cards debounce independently of each other.
            setOnClickListener(object : View.OnClickListener {

                // Max single click every 667 milliseconds
                val debounceTime = 667L
                // Starting at zero lets the first tap through, because elapsedRealtime counts
                // milliseconds since boot and is normally far above 667.
                var lastClickTime: Long = 0

                override fun onClick(v: View) {

                    // For example, a tap at 10,000 ms stores 10,000. A tap at 10,500 gives 500 <
                    // 667 and is dropped, and a tap at 10,700 gives 700 and navigates again. This
                    // keeps a double tap from pushing the destination twice.
                    if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime)
                        return

                    findNavController().navigate(
                        AboutFragment_Directions
                            .actionAboutFragmentToTermsConditionsFragment()
                    )

                    // The time is stored only after navigate returns, so a tap whose navigation
                    // throws does not open a debounce window.
                    lastClickTime = SystemClock.elapsedRealtime()
                }
            })
        }

        // Privacy Policy button
        requireView().findViewById<MaterialCardView>(R.id.aboutPrivacyPolicyCard).apply {
            setOnClickListener(object : View.OnClickListener {

                // Max single click every 667 milliseconds
                val debounceTime = 667L
                var lastClickTime: Long = 0

                override fun onClick(v: View) {

                    // This uses the same 667 ms window as the terms card, measured against this
                    // listener's own timestamp.
                    if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime)
                        return

                    findNavController().navigate(
                        AboutFragment_Directions
                            .actionAboutFragmentToPrivacyPolicyFragment()
                    )

                    lastClickTime = SystemClock.elapsedRealtime()
                }
            })
        }

        // Back button
        requireView().findViewById<MaterialToolbar>(R.id.aboutToolbar).apply {
            setNavigationOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {

                    // navigateUp pops this destination off the back stack rather than going to a
                    // fixed destination.
                    findNavController().navigateUp()
                }
            })
        }
    }

    /**
     * create a clickable email link for the feedback section
     */
    @AfterViews
    fun initEmailSpannable() {

        val link = getString(R.string.about_feedback_email)
        // The email address is the format argument, so the formatted message contains the exact
        // text that indexOf searches for below.
        val message = getString(R.string.about_feedback_message, link)
        requireView().findViewById<TextView>(R.id.feedbackContactText).apply {

            // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan,
            // and onClick would never fire.
            movementMethod = LinkMovementMethod.getInstance()

            val spannable = SpannableString(message)
            val color = requireContext().getColor(R.color.colorPrimary)
            val span: ClickableSpan = object : ClickableSpan() {

                // The link is drawn bold with the default underline removed; its colour comes from
                // the separate ForegroundColorSpan.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.isFakeBoldText = true
                }

                override fun onClick(widget: View) {
                    onEmailClicked()
                }
            }
            // text and spannable are the same object; the CharSequence view is only used for
            // indexOf and setText.
            val text: CharSequence = spannable
            // Only the first occurrence is found. The message must contain the link text, since
            // indexOf returns -1 otherwise.
            val index = text.indexOf(link)

            // For example, a link of length 12 found at index 30 is spanned from 30 up to 42, with
            // the end excluded. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
            // span.
            spannable.setSpan(span,
                              index,
                              index + link.length,
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // If the colour resolves to Color.TRANSPARENT (0), no colour span is added and the
            // ClickableSpan's link colour stays.
            if (color != Color.TRANSPARENT) {

                spannable.setSpan(ForegroundColorSpan(color),
                                  index,
                                  index + link.length,
                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // The spans are attached before setText, so they are part of the text the TextView
            // stores as SPANNABLE.
            setText(text, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * create a clickable website link for the design and development section
     */
    @AfterViews
    fun initWebsiteSpannable() {

        val link = getString(R.string.website)
        // Unlike the email message, this string is not formatted with the link, so the resource
        // itself must contain the website text for indexOf to find it.
        val message = getString(R.string.about_design_and_development)
        requireView().findViewById<TextView>(R.id.designAndDevelopmentText).apply {

            movementMethod = LinkMovementMethod.getInstance()

            val spannable = SpannableString(message)
            val color = requireContext().getColor(R.color.colorPrimary)
            val span: ClickableSpan = object : ClickableSpan() {

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.isFakeBoldText = true
                }

                override fun onClick(widget: View) {
                    // Tapping the website text opens the in-app webshop screen rather than an
                    // external browser.
                    onWebsiteClicked()
                }
            }
            val text: CharSequence = spannable
            val index = text.indexOf(link)

            spannable.setSpan(span,
                              index,
                              index + link.length,
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            if (color != Color.TRANSPARENT) {

                spannable.setSpan(ForegroundColorSpan(color),
                                  index,
                                  index + link.length,
                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            setText(text, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Open the email app when clicked on the email address
     */
    private fun onEmailClicked() {

        // FeedbackDialogManager builds the email intent; this fragment only launches it.
        startActivity(FeedbackDialogManager.createEmailIntent(context))
    }

    /**
     * Open the website in the webshop screen when the website link is clicked
     */
    private fun onWebsiteClicked() {

        val context = requireContext()
        val intent = Intent(context, WebshopActivity_::class.java)
        val bundle = Bundle()

        // The URL passed under "OFFER_URL" is the same string resource that initWebsiteSpannable
        // searches for in the text.
        bundle.putString("OFFER_URL", getString(R.string.website))
        intent.putExtras(bundle)
        // A zero delay still posts the launch to the current thread's message queue, so the
        // activity starts after the click dispatch returns rather than inside it.
        Handler().postDelayed({ context.startActivity(intent) }, 0)
    }
}
