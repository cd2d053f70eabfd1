/*
 * Creates FeedbackDialogManager from the app Context and a fixed interval array.
 */
package nl.zalnefen.android.sportwallet.di.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic
import nl.zalnefen.android.sportwallet.ui.feedback.FeedbackDialogManager

/**
 * Define a feedback module that specifies feedback dialog manager
 * bindings.
 */
@Module
object FeedbackModule {

    private val INTERVAL = intArrayOf(5, 15, 30)

    /**
     * Unscoped, so every injection builds a new manager, yet all of them receive the same INTERVAL
     * array instance.
     */
    @Provides
    @JvmStatic
    fun provideFeedbackDialogManager(context: Context): FeedbackDialogManager =
        FeedbackDialogManager(context, INTERVAL)
}
