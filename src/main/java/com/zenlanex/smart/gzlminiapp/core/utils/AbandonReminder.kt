/*
 * Holds a state flag as LiveData that starts at true; requestShowReminder, called on the main
 * thread, sets it to false so observers of state can react, and miniAppInfo is a plain settable
 * field.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

@Keep
class AbandonReminder {

    companion object {

        private const val KEY_ABANDON_DIALOG_NO_REMIND = "miniapp_abandon_dialog_no_remind"
    }

    var miniAppInfo: MiniAppInfo? = null

    private val stateData = MutableLiveData<Boolean?>(true)

    /**
     * Read-only view, so only this class can change the value.
     */
    val state: LiveData<Boolean?> get() = stateData

    @MainThread
    fun requestShowReminder() {
        stateData.value = false
    }

}
