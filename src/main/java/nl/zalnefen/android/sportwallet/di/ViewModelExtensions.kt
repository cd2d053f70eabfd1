package nl.zalnefen.android.sportwallet.di

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A factory that ignores modelClass and returns what [create] builds from the application's component.
 */
fun <VM : ViewModel> componentFactory(
    component: () -> ApplicationComponent,
    create: ApplicationComponent.() -> VM
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = component().create() as T
}

/**
 * Fragment scoped view model, built by [create] on first access.
 */
inline fun <reified VM : ViewModel> Fragment.viewModel(noinline create: ApplicationComponent.() -> VM): Lazy<VM> =
    viewModels { componentFactory({ (requireActivity().application as ComponentProvider).component }, create) }

/**
 * View model scoped to the hosting activity, shared with its other fragments.
 */
inline fun <reified VM : ViewModel> Fragment.activityViewModel(noinline create: ApplicationComponent.() -> VM): Lazy<VM> =
    activityViewModels { componentFactory({ (requireActivity().application as ComponentProvider).component }, create) }

/**
 * Activity scoped view model, built by [create] on first access.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModel(noinline create: ApplicationComponent.() -> VM): Lazy<VM> =
    viewModels { componentFactory({ (application as ComponentProvider).component }, create) }
