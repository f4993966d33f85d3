package com.base.baseus.arch

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

/**
 * A LiveData kept in a SavedStateHandle under stateKey, so its value survives process death.
 * Reads give defaultValue while the handle holds nothing for the key; observers see only values
 * that were set, so a default such as the tuning screen's position -1 is never dispatched.
 */
class LiveDataWrap<T>(stateHandle: SavedStateHandle, stateKey: String, private val defaultValue: T) {

    val liveData: MutableLiveData<T> = stateHandle.getLiveData(stateKey)

    val value: T?
        get() = data

    /** The LiveData to observe, in the call form some screens use. */
    fun liveData(): MutableLiveData<T> = liveData

    /** The LiveData to observe, in the call form some screens use. */
    fun asLiveData(): MutableLiveData<T> = liveData

    /**
     * The current value, read and written by the view models. A write on the main thread is seen
     * at once; from another thread it is posted to the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    var data: T
        get() = (liveData.value ?: defaultValue) as T
        set(value) {
            if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
        }

    /** The current value, as [data] reads it. */
    fun get(): T = data

    /** The current value, as [get] reads it. */
    fun currentValue(): T = data

    /** The short form of [get] that the view models call. */
    fun c(): T = data

    /** The short form of [set] that the view models call. */
    fun e(value: T) = set(value)

    /** Sets the value the way [data] does: at once on the main thread, posted from others. */
    fun set(value: T) {
        data = value
    }

    fun setValue(value: T) {
        data = value
    }

    fun postValue(value: T) {
        liveData.postValue(value)
    }
}
