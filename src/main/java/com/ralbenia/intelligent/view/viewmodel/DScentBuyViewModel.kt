/*
 * Keeps a model SKU list in SavedStateHandle behind LiveData; queryModelSku requests SKUs for the
 * current device's model through controlRequest.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

class DScentBuyViewModel(private val stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {

    /**
     * Shares its key with modelSkuList, so assigning that property updates these observers.
     */
    var modelSkuLiveData: MutableLiveData<List<Any>?> = stateHandle.getLiveData(KEY_MODEL_SKU_LIST)

    var modelSkuList: List<Any>?
        set(value) {
            stateHandle[KEY_MODEL_SKU_LIST] = value
        }
        get() = stateHandle[KEY_MODEL_SKU_LIST]

    override fun processData(data: String) {

    }

    fun queryModelSku() {
        // No request is made when getDevice() or its model is null.
        getDevice()?.model?.let {
            controlRequest.loadModelSkus(it)
        }
    }
    companion object {
        private const val KEY_MODEL_SKU_LIST = "model_sku_list_state_key"
    }
}
