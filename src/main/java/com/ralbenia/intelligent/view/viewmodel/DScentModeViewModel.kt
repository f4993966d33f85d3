/*
 * Holds a mode value as LiveData in the saved-state handle for a BLE screen, and ignores all
 * incoming device data.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

class DScentModeViewModel(stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {
    companion object {
        private const val MODE_STATE_KEY = "mode_state_key"
    }
    val modeState: MutableLiveData<Int> = stateHandle.getLiveData(MODE_STATE_KEY)

    override fun processData(data: String) {
    }
}
