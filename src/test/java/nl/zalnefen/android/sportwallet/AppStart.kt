package nl.zalnefen.android.sportwallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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

/**
 * The app's start, with Robolectric as its host device: opens the manifest's launcher activity under
 * the real application, follows every activity it starts and prints the screen it lands on. Given
 * -Dsteps="type <id> <text>; tap <id>[#n]; back", it acts as a user would, printing the screen after
 * each step. Not a test (surefire runs it only when asked with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val activities = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
        System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            println("> $step")
            val (command, target, text) = (step.split(' ', limit = 3) + listOf("", "")).take(3)
            when (command) {
                "type" -> (find(target) as EditText).setText(text)
                "tap" -> check(find(target).performClick()) { "$target is not clickable" }
                "back" -> top().onBackPressed()
                else -> error("unknown step $step")
            }
            settle()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        activities.lastOrNull()?.pause()?.stop()
        activities += Robolectric.buildActivity(type, intent).setup()
    }

    /** Lets the app run for two seconds of its time, opening what it starts, then prints the screen. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
            activities.toList().forEach { shadowOf(it.get()).nextStartedActivity?.let { intent -> open(intent) } }
            if (top().isFinishing) {
                activities.removeAt(activities.size - 1).pause().stop().destroy()
                activities.lastOrNull()?.restart()?.resume()
            }
        }
        val top = top()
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

    private fun views(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun printTexts(root: View) = views(root).filterIsInstance<TextView>().filter { it.text.isNotBlank() || it is EditText }
        .forEach { println("  ${name(it)}: ${it.text}") }

    /** The n-th (from 1) shown view with the given id name, on the top activity or its dialogs. */
    private fun find(target: String): View {
        val (id, n) = (target.split('#') + "1").let { it[0] to it[1].toInt() }
        return roots(top()).flatMap { views(it) }.filter { name(it) == id }.getOrNull(n - 1) ?: error("no view $target shown")
    }
}
