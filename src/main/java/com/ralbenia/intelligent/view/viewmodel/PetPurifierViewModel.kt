package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle

/**
 * The pet purifier's screens: the common purifier state, with the readings those screens show
 * asked for again each time the device connects.
 */
class PetPurifierViewModel(stateHandle: SavedStateHandle) : PurifierViewModel(stateHandle) {

    /** Asks the device again for its on/off state, battery and the filter's days in use. */
    fun resetPetPurifier() {
        requestBvStatus()
        requestBv()
        requestRemovalDays()
    }
}
