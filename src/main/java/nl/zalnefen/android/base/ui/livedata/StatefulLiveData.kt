/*
 * Feeds request outcomes into LiveData as UI states. Each postTo extension maps one Answer shape
 * onto the matching post method, which wraps the value in a State and posts it with postValue. If
 * two values are posted before the main thread runs, observers see only the last one.
 */
package nl.zalnefen.android.base.ui.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nl.zalnefen.android.base.data.answer.Answer

/**
 * LiveData of a [State]; values are posted, so it may be set from any thread.
 */
class StatefulLiveData<T, E> : MutableLiveData<State<T, E>>() {
    fun postLoading() = postValue(State.Loading)
    fun postSuccess(data: T) = postValue(State.Success(data))
    /**
     * State.Error holds a list, so a single error becomes a one-element list.
     */
    fun postError(error: E) = postValue(State.Error(listOf(error)))
    fun postEmpty() = postValue(State.Empty)
    fun asLiveData(): LiveData<State<T, E>> = this
}

fun <T, E> Answer<T, E>.postTo(liveData: StatefulLiveData<T, E>) = when (this) {
    is Answer.Success -> liveData.postSuccess(value)
    is Answer.Error -> liveData.postError(error)
}

/**
 * Finished carries no value, so it becomes a Success holding Unit; the target LiveData must
 * therefore have Unit as its data type.
 */
fun <E> Answer.Unit<E>.postTo(liveData: StatefulLiveData<Unit, E>) = when (this) {
    is Answer.Unit.Finished -> liveData.postSuccess(Unit)
    is Answer.Unit.Error -> liveData.postError(error)
}

/**
 * Empty passes straight through as State.Empty; Success and Error map as in the plain Answer case.
 */
fun <T, E> Answer.Optional<T, E>.postTo(liveData: StatefulLiveData<T, E>) = when (this) {
    is Answer.Optional.Success -> liveData.postSuccess(value)
    is Answer.Optional.Empty -> liveData.postEmpty()
    is Answer.Optional.Error -> liveData.postError(error)
}
