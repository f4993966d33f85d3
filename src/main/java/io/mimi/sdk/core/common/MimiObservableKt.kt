/*
 * Turns a MimiObservable into a Flow or LiveData by launching a coroutine in the given scope that
 * registers a MimiObserver and forwards each emitted value. The Flow starts out holding the
 * observable's current value. The LiveData versions start empty and are filled only as values
 * arrive. valueAsLiveData passes on the result of valueOrNull for each AsyncState.
 */
package io.mimi.sdk.core.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

fun <T> MimiObservable<T>.asFlow(coroutineScope: CoroutineScope): Flow<T> {
    // The StateFlow is seeded with the current value, so collectors see it at once; StateFlow
    // drops an emission equal to the value it already holds.
    val flow = MutableStateFlow(value)
    coroutineScope.launch {
        observe(object : MimiObserver<T> {
            override suspend fun emit(value: T) {
                flow.emit(value)
            }
        })
    }
    return flow
}

fun <T> MimiObservable<T>.asLiveData(coroutineScope: CoroutineScope): LiveData<T> {
    val data = MutableLiveData<T>()
    coroutineScope.launch {
        observe(object : MimiObserver<T> {
            override suspend fun emit(value: T) {
                // postValue can be called from any thread, but rapid posts may collapse so that
                // only the latest one is delivered.
                data.postValue(value)
            }
        })
    }
    return data
}

fun <T> MimiObservable<AsyncState<T>>.valueAsLiveData(coroutineScope: CoroutineScope): LiveData<T?> {
    val data = MutableLiveData<T?>()
    coroutineScope.launch {
        observe(object : MimiObserver<AsyncState<T>> {
            override suspend fun emit(value: AsyncState<T>) {
                data.postValue(value.valueOrNull())
            }
        })
    }
    return data
}
