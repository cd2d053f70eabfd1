package nl.zalnefen.android.sportwallet.ui.main.transactions;

import dagger.internal.Factory;

/**
 * Dagger factory for TransactionsViewModel, which needs no dependencies. One shared factory
 * instance serves every create call, while each get builds a new view model.
 */
public final class TransactionsViewModel_Factory implements Factory<TransactionsViewModel> {
  private static final TransactionsViewModel_Factory INSTANCE = new TransactionsViewModel_Factory();

  @Override
  public TransactionsViewModel get() {
    return newInstance();
  }

  public static TransactionsViewModel_Factory create() {
    // The same static instance is returned every time, since the factory holds no state.
    return INSTANCE;
  }

  public static TransactionsViewModel newInstance() {
    return new TransactionsViewModel();
  }
}
