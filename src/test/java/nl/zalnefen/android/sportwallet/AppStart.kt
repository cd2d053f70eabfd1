package nl.zalnefen.android.sportwallet

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * The app's start, with Robolectric as its host device: opens the manifest's launcher activity under
 * the real application, follows every activity and service it starts (printing what goes to another
 * app, toasts and notifications, and handing results back to the caller) and prints the screen it
 * lands on. Given -Dsteps="type <id> <text>; tap <id>[#n] [link text]; back; pull <id>; page <url>;
 * open <url>; push key=value|key=value; wait <seconds>; launch", it acts as a user (or the device)
 * would, printing the screen after each step. Not a test (surefire runs it only when asked with
 * -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val activities = mutableListOf<ActivityController<out Activity>>()
    /** Activities started for a result: the caller and the intent it started them with. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var toastsShown = 0
    private val notificationsShown = mutableSetOf<Notification>()

    @Test
    fun start() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launcher)
        settle()
        System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            println("> $step")
            val (command, target, text) = (step.split(' ', limit = 3) + listOf("", "")).take(3)
            var rounds = 40
            when (command) {
                "type" -> (find(target) as EditText).setText(text)
                "tap" -> tap(find(target), text)
                "back" -> top().onBackPressed()
                "pull" -> pull(find(target))
                "page" -> roots(top()).flatMap { views(it) }.filterIsInstance<WebView>().first().let {
                    shadowOf(it).webViewClient.onPageStarted(it, target, null)
                    shadowOf(it).webViewClient.onPageFinished(it, target)
                }
                "open" -> open(Intent(Intent.ACTION_VIEW, Uri.parse(target)).addCategory(Intent.CATEGORY_BROWSABLE))
                "push" -> app.startService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName).apply {
                    step.substringAfter(' ').split('|').map { it.split('=', limit = 2) }.forEach { putExtra(it[0], it.getOrElse(1) { "" }) }
                })
                "wait" -> rounds = target.toInt() * 40
                "launch" -> open(Intent(launcher).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                else -> error("unknown step $step")
            }
            settle(rounds)
        }
    }

    /** Opens an activity of this app, or prints an intent that would go to another app. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, requestCode: Int = -1) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.takeIf { it.packageName == app.packageName }?.let { intent.setClassName(app, it.name).component }
            ?: return println("  (to another app: ${describe(intent)})")
        val type = Class.forName(component.className) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) activities.reversed().forEach { close(it) }
        val caller = activities.lastOrNull()?.get()
        caller?.let { activities.last().pause().stop() }
        activities += Robolectric.buildActivity(type, intent).setup()
        if (requestCode >= 0 && caller != null) callers[top()] = caller to intent
    }

    /** Ends an activity: the top one is paused and stopped first, the others are stopped already. */
    private fun close(controller: ActivityController<out Activity>) {
        if (controller === activities.last()) controller.pause().stop()
        activities.remove(controller)
        controller.destroy()
    }

    /** Runs a service of this app as Android does, or prints one of another app. */
    @Suppress("UNCHECKED_CAST")
    private fun runService(intent: Intent) {
        val service = app.packageManager.resolveService(intent, 0)?.serviceInfo?.takeIf { it.packageName == app.packageName }
            ?: return println("  (to another app: ${describe(intent)})")
        Robolectric.buildService(Class.forName(service.name) as Class<Service>, intent).create().startCommand(0, 1).destroy()
    }

    private fun describe(intent: Intent): String = (listOfNotNull(intent.action, intent.dataString, intent.type, intent.`package`) +
        (intent.extras?.keySet()?.map { key ->
            "$key=" + intent.extras!!.get(key).let { if (it is Intent) "(${describe(it)})" else if (it is Array<*>) it.joinToString(",") else it }
        } ?: emptyList())).joinToString(" ").replace("\n", " / ")

    /** A finger on the view: its nearest clickable parent gets the click, a checkable view toggles, a link in a text is followed. */
    private fun tap(view: View, link: String) {
        val spans = ((view as? TextView)?.text as? Spanned)?.let { text ->
            text.getSpans(0, text.length, ClickableSpan::class.java).filter { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).contains(link) }
        }
        if (!spans.isNullOrEmpty()) return spans.first().onClick(view)
        val clickable = clickableParent(view) ?: error("${name(view)} is not clickable")
        check(clickable.performClick() || clickable is CompoundButton) { "${name(view)} is not clickable" }
    }

    /**
     * Pulls the view down as a finger would: touch, move down a third of the screen in steps, let go. Then the
     * device draws half a second of frames, which runs the view's animations to their end (a refresh starts there).
     */
    private fun pull(view: View) {
        val down = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val distance = view.resources.displayMetrics.heightPixels / 3f
        fun touch(action: Int, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 1f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 1f + distance * it / 10) }
        touch(MotionEvent.ACTION_UP, 1f + distance)
        val frame = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        repeat(30) {
            ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(view, "mAttachInfo"), "mDrawingTime", down + it * 16L)
            view.draw(frame)
        }
    }

    /** Lets the app run for [rounds] times 25 ms of real time (twice that of its own), opening what it starts, then prints the screen. */
    private fun settle(rounds: Int = 40) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
            generateSequence { shadowOf(app).nextStartedService }.toList().reversed().forEach { runService(it) }
            generateSequence { activities.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivityForResult } }.toList().reversed()
                .forEach { open(it.intent, it.requestCode) }
            activities.filter { it.get().isFinishing }.forEach { controller ->
                val finished = controller.get()
                val wasTop = controller === activities.last()
                close(controller)
                callers.remove(finished)?.let { (caller, intent) ->
                    shadowOf(caller).receiveResult(intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
                }
                if (wasTop) activities.lastOrNull()?.restart()?.resume()
            }
            shadowOf(app).shownToasts.drop(toastsShown).forEach {
                println("  (toast: ${ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(it), "text")})")
            }
            toastsShown = shadowOf(app).shownToasts.size
            shadowOf(notificationManager).allNotifications.filter { notificationsShown.add(it) }.forEach {
                println("  (notification: ${it.extras.getString(Notification.EXTRA_TITLE)}: ${it.extras.getString(Notification.EXTRA_TEXT)})")
            }
        }
        val top = activities.lastOrNull()?.get() ?: return println("== (no screen: the app is closed)")
        println("== ${top.javaClass.simpleName} " + fragments(top).map { it.javaClass.simpleName })
        roots(top).forEach { printTexts(it) }
    }

    private fun top() = activities.last().get()

    private fun fragments(activity: Activity): List<Fragment> {
        fun visible(fragment: Fragment): List<Fragment> = if (!fragment.isVisible) emptyList() else
            listOf(fragment).filter { it !is NavHostFragment } + fragment.childFragmentManager.fragments.flatMap { visible(it) }
        return (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.flatMap { visible(it) } ?: emptyList()
    }

    private fun roots(activity: Activity) =
        listOf(activity.window.decorView) + fragments(activity).mapNotNull { (it as? DialogFragment)?.dialog?.window?.decorView }

    private fun name(view: View) =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) "" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")

    /** The view itself if it is clickable, else its nearest clickable parent. */
    private fun clickableParent(view: View) = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }

    /** The view's own id, else that of its nearest clickable parent. */
    private fun label(view: View) = name(view).ifEmpty { clickableParent(view)?.let { name(it) } ?: "" }

    private fun views(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun printTexts(root: View) = views(root).forEach {
        when {
            it is WebView && shadowOf(it).lastLoadedUrl != null ->
                println("  ${name(it)}: loads " + listOfNotNull(shadowOf(it).lastLoadedUrl, shadowOf(it).lastAdditionalHttpHeaders?.takeIf { h -> h.isNotEmpty() }).joinToString(" "))
            it is CompoundButton -> println("  ${label(it)}: ${it.text} [${if (it.isChecked) "on" else "off"}]")
            it is TextView && (it.text.isNotBlank() || it is EditText) -> println("  ${label(it)}: ${it.text}")
        }
    }

    /** The n-th (from 1) shown view with the given id name, on the top activity or its dialogs. */
    private fun find(target: String): View {
        val (id, n) = (target.split('#') + "1").let { it[0] to it[1].toInt() }
        return roots(top()).flatMap { views(it) }.filter { name(it) == id }.getOrNull(n - 1) ?: error("no view $target shown")
    }
}
