package nl.zalnefen.android.base.data.answer

/**
 * The outcome of a request: a value or an error. [Unit] and [Optional] are separate outcomes for
 * requests without a value and for requests whose value may be empty.
 */
sealed class Answer<out T, out E> {
    class Success<out T>(val value: T) : Answer<T, Nothing>()
    class Error<out E>(val error: E) : Answer<Nothing, E>()

    sealed class Unit<out E> {
        class Finished : Unit<Nothing>()
        class Error<out E>(val error: E) : Unit<E>()
    }

    sealed class Optional<out T, out E> {
        class Success<out T>(val value: T) : Optional<T, Nothing>()
        class Empty : Optional<Nothing, Nothing>()
        class Error<out E>(val error: E) : Optional<Nothing, E>()
    }
}
