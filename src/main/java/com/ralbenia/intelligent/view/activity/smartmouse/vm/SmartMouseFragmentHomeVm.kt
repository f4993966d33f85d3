/*
 * Adds no state or behaviour beyond BaseViewModel for the smart mouse home fragment.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.base.BaseViewModel

class SmartMouseFragmentHomeVm(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

}
