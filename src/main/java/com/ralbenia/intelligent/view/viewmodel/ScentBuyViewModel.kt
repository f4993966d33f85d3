/*
 * Keeps a device model's SKU list in SavedStateHandle and asks the inherited controlRequest to
 * load it for the device from getDevice. processData ignores incoming data.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvodex.model.home.HomeAllBean

class ScentBuyViewModel(private val stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {

    var modelSkuListLive = stateHandle.getLiveData<List<*>>(MODEL_SKU_LIST_STATE_KEY)

    override fun processData(data: String) {

    }

    fun requestSkuList() {
        // A request goes out only when both the device and its model are non-null.
        getDevice()?.let {
            it.model?.let { model ->
                controlRequest.loadModelSkus(model)
            }
        }
    }

    /**
     * This uses the same key as modelSkuListLive, so setting it also updates that LiveData.
     */
    var modelSkuList: List<*>?
        get() = stateHandle[MODEL_SKU_LIST_STATE_KEY]
        set(value) {
            stateHandle[MODEL_SKU_LIST_STATE_KEY] = value
        }

    companion object {
        private const val MODEL_SKU_LIST_STATE_KEY = "model_sku_list_state_key"
    }

}
