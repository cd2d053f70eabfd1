package nl.zalnefen.android.sportwallet.ui.strava

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import im.delight.android.webview.AdvancedWebView
import nl.zalnefen.android.base.ui.livedata.State
import nl.zalnefen.android.base.ui.mvvm.MvvmActivity
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.remote.AUTHORIZATION
import nl.zalnefen.android.sportwallet.di.ComponentProvider
import nl.zalnefen.android.sportwallet.util.extensions.gone
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

/**
 * Intent value for strava caused failure
 */
const val STRAVA_ERROR = "STRAVA_ERROR"

/**
 * Intent value for an invalid user
 */
const val INVALID_USER = "INVALID_USER"

/**
 * Intent value for an invalid scope
 */
const val INVALID_SCOPE = "INVALID_SCOPE"

/**
 * Intent value for failure to update a user
 */
const val USER_UPDATE_FAILED = "USER_UPDATE_FAILED"

/**
 * Intent value for invalid access token
 */
const val INVALID_ACCESS_TOKEN = "INVALID_ACCESS_TOKEN"

/**
 * Intent value for cancelled authentication
 */
const val STRAVA_CANCELED = "STRAVA_CANCELED"

/**
 * The request code for starting the StravaAuthenticationActivity.
 */
const val STRAVA_REQUEST_CODE = 1

/**
 * The backend page that starts the Strava authorization.
 */
private const val STRAVA_AUTHORIZE = "https://app.example/strava/authorize"

/**
 * Query value for successful authentication of Strava returned by the Strava backend
 */
private const val STRAVA_SUCCESS = "true"

/**
 * Query value for failed authentication of Strava returned by the Strava backend
 */
private const val STRAVA_FAILURE = "false"

/**
 * Used for checking the query parameter been added to the authorize path to indicate success
 */
private const val STRAVA_QUERY_PARAMETER = "success"

/**
 * Used for checking the query parameter been added to the authorize path to indicate user cancel
 */
private const val STRAVA_CANCEL_QUERY_PARAMETER = "error"

/**
 * Used for checking the query parameter been added to the authorize path to indicate cancel
 */
private const val STRAVA_CANCEL_QUERY_VALUE = "access_denied"

/**
 * Activity which handles authentication with Strava.
 */
@EActivity(R.layout.activity_strava_authentication)
open class StravaAuthenticationActivity() : MvvmActivity(), AdvancedWebView.Listener {

    /**
     * Built lazily so the view is looked up on first use, after the layout is set. Spins 0 to 360
     * degrees every 600 ms after a 100 ms delay, and keeps looping until onPageStarted ends it.
     */
    private val rotateAnimation: ObjectAnimator by lazy {
        val view = findViewById<ImageView>(R.id.stravaAuthenticationIcon)
        ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            startDelay = 100
            duration = 600
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
    }

    /**
     * The factory ignores modelClass and returns the injected instance, so the cast to T is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: StravaAuthenticationViewModel by ViewModelLazy(
        StravaAuthenticationViewModel::class,
        { viewModelStore },
        {
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    (application as ComponentProvider).component.knownViewModels
                        .stravaAuthenticationViewModel.get() as T
            }
        }
    )

    /**
     * The listener is attached before any URL loads, so the first onPageStarted and onPageFinished
     * calls are received. The icon spins until the token arrives and the first page starts.
     */
    @AfterViews
    fun authenticateWithStrava() {
        findViewById<AdvancedWebView>(R.id.stravaAuthenticationWebView).let {
            it.setListener(this, this)
            it.overScrollMode = View.OVER_SCROLL_NEVER
        }
        rotateAnimation.start()
        observe(viewModel.authorizationToken) {
            if (it is State.Success) openWebView(it.data) else if (it is State.Error) {
                // Nothing to load without a token: the caller gets the default canceled result.
                finish()
            }
        }
    }

    /**
     * The token is sent as the Authorization header on the authorize request. The user agent is
     * replaced with the system http.agent value.
     */
    private fun openWebView(header: String) {
        findViewById<AdvancedWebView>(R.id.stravaAuthenticationWebView).settings.userAgentString =
            System.getProperty("http.agent")
        findViewById<AdvancedWebView>(R.id.stravaAuthenticationWebView).addHttpHeader(AUTHORIZATION, header)
        findViewById<AdvancedWebView>(R.id.stravaAuthenticationWebView).loadUrl(STRAVA_AUTHORIZE)
    }

    /**
     * The query parameters of each finished page decide the result. For example,
     * "?success=false&error=INVALID_SCOPE" puts INVALID_SCOPE=true into the returned intent and
     * finishes as canceled. Error values are used directly as extra keys.
     */
    override fun onPageFinished(url: String) {
        val data: Uri? = Uri.parse(url)
        when (data?.getQueryParameter(STRAVA_QUERY_PARAMETER)) {
            STRAVA_SUCCESS -> {
                setResult(RESULT_OK)
                finish()
            }
            STRAVA_FAILURE -> {
                // An error value not listed here does not finish the activity.
                when (data.getQueryParameter("error")) {
                    INVALID_ACCESS_TOKEN -> {
                        intent.putExtra(INVALID_ACCESS_TOKEN, true)
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                    INVALID_SCOPE -> {
                        intent.putExtra(INVALID_SCOPE, true)
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                    INVALID_USER -> {
                        intent.putExtra(INVALID_USER, true)
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                    USER_UPDATE_FAILED -> {
                        intent.putExtra(USER_UPDATE_FAILED, true)
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                    STRAVA_ERROR -> {
                        intent.putExtra(STRAVA_ERROR, true)
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                }
            }
        }
        // This is checked apart from "success", so "?error=access_denied" alone ends the flow as
        // canceled.
        if (data?.getQueryParameter(STRAVA_CANCEL_QUERY_PARAMETER) == STRAVA_CANCEL_QUERY_VALUE) {
            intent.putExtra(STRAVA_CANCELED, true)
            setResult(RESULT_CANCELED, intent)
            finish()
        }
        // If no branch above finished, a canceled result with STRAVA_CANCELED stays set, so
        // closing from this page reports a cancel.
        if (isFinishing) return
        intent.putExtra(STRAVA_CANCELED, true)
        setResult(RESULT_CANCELED, intent)
    }

    override fun onPageStarted(url: String, favicon: Bitmap?) {
        // end() jumps the icon to its final 360-degree rotation before the icon is hidden.
        rotateAnimation.end()
        findViewById<ImageView>(R.id.stravaAuthenticationIcon).let {
            it.gone()
        }
    }

    override fun onDownloadRequested(
        url: String,
        suggestedFilename: String,
        mimeType: String,
        contentLength: Long,
        contentDisposition: String,
        userAgent: String
    ) {
    }

    override fun onExternalPageRequest(url: String) {}
    override fun onPageError(errorCode: Int, description: String, failingUrl: String) {}
}
