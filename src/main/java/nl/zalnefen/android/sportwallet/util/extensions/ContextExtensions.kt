package nl.zalnefen.android.sportwallet.util.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.remote.responses.GENERIC_ERROR
import nl.zalnefen.android.sportwallet.data.remote.responses.NO_INTERNET
import nl.zalnefen.android.sportwallet.data.remote.responses.UNKNOWN_ERROR

import timber.log.Timber

/**
 * Gets the color corresponding to a color id using ContextCompat.
 * @param color color id of the desired color.
 * @return color with the given color id.
 */
fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

/**
 * Gets the drawable corresponding to a drawable id using ContextCompat.
 * @param drawable drawable id.
 * @return drawable with the given drawable id.
 */
fun Context.getDrawableCompat(@DrawableRes drawable: Int): Drawable? = ContextCompat.getDrawable(this, drawable)

/**
 * Launches a wanted activity as a result of an user action.
 * @param delay amount of time to be given to the action (default is without delay).
 * @param extras fills the bundle that is passed to the launched activity.
 * @param T the activity that has to be launched.
 */
inline fun <reified T : Activity> Context.launchActivity(
    delay: Long = 0,
    extras: (Bundle) -> Unit = {}
) {

    Intent(this, T::class.java).also { intent ->
        val bundle = Bundle().apply { extras(this) }
        // An empty bundle is still attached when the caller adds no extras.
        intent.putExtras(bundle)
        // Handler() binds to the calling thread's Looper, so the caller's thread needs one. Even a
        // zero delay waits until the current message finishes.
        Handler().postDelayed({
            startActivity(intent)
        }, delay)
    }
}

/**
 * Launches a wanted activity as a result of an user action.
 * @param T the activity that has to be launched.
 * @param requestCode code returned with the result.
 */
inline fun <reified T : Activity> Activity.launchActivityForResult(requestCode: Int) {
    Intent(this, T::class.java).also { intent ->
        startActivityForResult(intent, requestCode)
    }
}

/**
 * Launches a wanted activity, clearing the current activity stack.
 * Flag explanations:
 * FLAG_ACTIVITY_NEW_TASK: creates an activity on a new task.
 * FLAG_ACTIVITY_CLEAR_TASK: deletes all the activities from the current task.
 * FLAG_ACTIVITY_CLEAR_TOP: deletes all the activities on top of the target activity.
 * @param T the activity that has to be launched.
 */
inline fun <reified T : Activity> Context.launchActivityWithClearedBackStack() {
    Intent(this, T::class.java).apply {
        // CLEAR_TASK only works together with NEW_TASK, and a non-Activity Context needs NEW_TASK
        // to start anything. The task ends up holding only T.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }.let {
        startActivity(it)
    }
}

/**
 * Sets the finish function to be delayed upon request.
 * @param delay amount of time to be given to the action (default is without delay).
 */
fun Activity.finish(delay: Long = 0){
    // Inside the lambda, this.finish() resolves to Activity's own member, since members win over
    // extensions. Without that it would recurse into this extension.
    Handler().postDelayed({
        this.finish()
    }, delay)
}

/**
 * Launches a wanted activity as a result of an user action.
 * @param T the activity that has to be launched.
 * @param requestCode code returned with the result.
 */
inline fun <reified T : Activity> Fragment.launchActivityForResult(requestCode: Int) {
    // Started through the fragment, so the result is delivered to this fragment rather than its
    // activity.
    Intent(activity, T::class.java).also { intent ->
        startActivityForResult(intent, requestCode)
    }
}

/**
 * Allows the use to change the status bar to a light color
 * @param color the color of the background which is a light.
 */
fun Fragment.setLightStatusBar (@ColorRes color: Int = R.color.white) {
    // Does nothing when the fragment has no activity.
    activity?.window?.apply {
        statusBarColor = requireContext().getColor(color)
        // Assigning replaces all other system UI flags, not only the light status bar one.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

/**
 * Allows the use to change the status bar to a dark color
 * @param color the color of the background which is a dark.
 */
fun Fragment.setDarkStatusBar (@ColorRes color: Int = R.color.colorPrimary) {
    activity?.window?.apply {
        statusBarColor = requireContext().getColor(color)
        // Clearing every flag switches the status bar back to light icons.
        decorView.systemUiVisibility = 0
    }
}

/**
 * Gets the proper API error message on the basis of the exception.
 * @param exception the exception that will be returned.
 * @return error message depending on the api error
 */
fun Context.parseErrorMessage(exception: String): String {
    // Codes not listed here are logged and fall back to the unknown error text.
    return when (exception) {
        GENERIC_ERROR -> getString(R.string.api_error_generic)
        NO_INTERNET -> getString(R.string.api_error_no_internet)
        UNKNOWN_ERROR -> getString(R.string.api_error_unknown)
        else -> {
            Timber.e("Unknown error: $exception")
            getString(R.string.api_error_unknown)
        }
    }
}
