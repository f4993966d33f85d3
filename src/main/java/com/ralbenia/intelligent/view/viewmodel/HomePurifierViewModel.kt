/*
 * Adds a clock sync and a batch status refresh to PurifierViewModel.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle

class HomePurifierViewModel(stateHandle: SavedStateHandle) : PurifierViewModel(stateHandle) {

    fun syncCurrentTime() {
        val second = System.currentTimeMillis() / 1000;
        // Unix seconds as lowercase hex, e.g. 1700000000 becomes "6553f100".
        val to16 = java.lang.Long.toHexString(second);
        sendTimeStamp(to16);
    }

    fun reloadAll() {
        requestBvStatus();
        requestBv();
        requestMode();
        requestLiquidQuery();
    }
}
