package nl.zalnefen.android.base.ui.livedata

/**
 * The state of data that is loaded for the UI.
 */
sealed class State<out T, out E> {
    object Loading : State<Nothing, Nothing>()
    class Success<out T>(val data: T) : State<T, Nothing>()
    class Error<out E>(val errors: List<E>) : State<Nothing, E>()
    object Empty : State<Nothing, Nothing>()
}
