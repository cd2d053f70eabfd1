/*
 * Declares an injectable view model that adds nothing to MvvmViewModel.
 */
package nl.zalnefen.android.sportwallet.ui.main.home

import javax.inject.Inject
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel

class HomeViewModel @Inject constructor() : MvvmViewModel()
