package nl.zalnefen.android.sportwallet.di

/**
 * Gives access to the application's dependency injection component.
 */
interface ComponentProvider {
    /**
     * Callers reach KnownViewModels and other graph entries through this.
     */
    val component: ApplicationComponent
}
