/*
 * Supplies a FeedbackDialogManager to Dagger by resolving a Context from its provider on every
 * get() call and passing it to FeedbackModule.provideFeedbackDialogManager. No instance is stored
 * here, so each get() calls the module again.
 */
package nl.zalnefen.android.sportwallet.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager;

public final class FeedbackModule_ProvideFeedbackDialogManagerFactory implements Factory<FeedbackDialogManager> {
  private final Provider<Context> contextProvider;

  public FeedbackModule_ProvideFeedbackDialogManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FeedbackDialogManager get() {
    return provideFeedbackDialogManager(contextProvider.get());
  }

  public static FeedbackModule_ProvideFeedbackDialogManagerFactory create(
      Provider<Context> contextProvider) {
    return new FeedbackModule_ProvideFeedbackDialogManagerFactory(contextProvider);
  }

  public static FeedbackDialogManager provideFeedbackDialogManager(Context context) {
    // checkNotNull turns a null from the module into a NullPointerException with this message, so
    // callers of get() never receive null.
    return Preconditions.checkNotNull(FeedbackModule.provideFeedbackDialogManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
