/*
 * Common base type for the view models; it adds nothing to ViewModel.
 */
package nl.zalnefen.android.base.ui.mvvm

import androidx.lifecycle.ViewModel

abstract class MvvmViewModel : ViewModel()
