/*
 * Wraps MutableLiveData so an optional hook can reshape each value before it is stored, and
 * another hook runs after storing.
 */
package com.base.valvodex.extension

import androidx.lifecycle.MutableLiveData

typealias SetValue<T> = (value: T) -> T

/**
 * @param preSet 赋值前，可以根据需求对赋入的值进行加工
 * @param afterSet 赋值后的回调
 */
class MutableLiveDataProxy<T>(
    value: T, private var preSet: SetValue<T>? = null, var afterSet: SetValue<T>? = null
) : MutableLiveData<T>(value) {
    override fun postValue(value: T) {
        super.postValue(value)
    }

    override fun setValue(value: T) {
        // If preSet returns null, the raw value is stored instead. Posted values also pass through
        // here, because LiveData applies postValue on the main thread by calling setValue.
        super.setValue(preSet?.invoke(value) ?: value)
        // afterSet receives the value as passed in, not the result of preSet, and its return value
        // is ignored.
        afterSet?.invoke(value)
    }
}
