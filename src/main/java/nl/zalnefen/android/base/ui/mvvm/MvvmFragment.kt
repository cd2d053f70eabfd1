package nl.zalnefen.android.base.ui.mvvm

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * A fragment whose observers live as long as its view. Once the view exists, the template methods
 * run in this order: init, changeSoftInputMode, updateToolbarColor, initToolbar,
 * initTextChangeListeners, initClickListeners, subscribe.
 */
abstract class MvvmFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        changeSoftInputMode()
        updateToolbarColor()
        initToolbar()
        initTextChangeListeners()
        initClickListeners()
        subscribe()
    }

    open fun init() {}

    open fun changeSoftInputMode() {}

    open fun updateToolbarColor() {}

    open fun initToolbar() {}

    open fun initTextChangeListeners() {}

    open fun initClickListeners() {}

    open fun subscribe() {}

    fun <T> observe(liveData: LiveData<T>, observer: (T) -> Unit) =
        liveData.observe(viewLifecycleOwner, Observer { observer(it) })

    @JvmName("observeThis")
    fun <T> LiveData<T>.observe(observer: (T) -> Unit) = observe(this, observer)
}
