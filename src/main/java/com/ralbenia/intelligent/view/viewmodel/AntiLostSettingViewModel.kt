/*
 * A view model that only holds a SavedStateHandle and adds no behaviour.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class AntiLostSettingViewModel(handle : SavedStateHandle) : ViewModel() {
    companion object {

    }

    private var savedState: SavedStateHandle = handle


}
