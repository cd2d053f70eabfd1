/*
 * An injectable view model that adds nothing to MvvmViewModel.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions

import javax.inject.Inject
import nl.zalnefen.android.base.ui.mvvm.MvvmViewModel

class TransactionsViewModel@Inject constructor() : MvvmViewModel()
