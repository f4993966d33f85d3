/*
 * An empty ViewModel that only passes its SavedStateHandle on to BaseViewModel.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel

class QuickGuideViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

}
