/*
 * Base ViewModel that builds LiveDataWrap values backed by its SavedStateHandle, each stored under
 * the given key and starting from the given default.
 */
package com.base.baseus.base

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.baseus.arch.LiveDataWrap

abstract class BaseViewModel(var stateHandle: SavedStateHandle) : ViewModel() {

    fun <T> buildLiveDataWrap(stateKey: String, defaultValue: T): LiveDataWrap<T> {
        return LiveDataWrap(stateHandle, stateKey, defaultValue)
    }


}
