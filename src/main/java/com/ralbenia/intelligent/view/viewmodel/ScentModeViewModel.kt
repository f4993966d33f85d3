/*
 * Exposes the value saved under STATE_MODE_STATE_KEY as LiveData backed by the SavedStateHandle,
 * so it survives the process being recreated.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class ScentModeViewModel(var stateHandle: SavedStateHandle) : ViewModel() {

    val modeStateLiveData = stateHandle.getLiveData<Any?>(STATE_MODE_STATE_KEY)

    companion object {
        const val STATE_MODE_STATE_KEY = "mode_state_key"
    }
}
