package nl.zalnefen.android.base.ui.mvvm

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * An activity whose observers live as long as the activity.
 */
abstract class MvvmActivity : AppCompatActivity() {

    fun <T> observe(liveData: LiveData<T>, observer: (T) -> Unit) =
        liveData.observe(this, Observer { observer(it) })

    @JvmName("observeThis")
    fun <T> LiveData<T>.observe(observer: (T) -> Unit) = observe(this, observer)
}
