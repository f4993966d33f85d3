/*
 * Signals a share request. Each call to share sets true, and LiveData notifies observers even when
 * the value was already true.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MallBillShareViewModel : ViewModel() {
    private val shareTrigger = MutableLiveData<Boolean>()
    val shareEvent: LiveData<Boolean> = shareTrigger

    fun share() {
        shareTrigger.value = true
    }
}
