/*
 * Keeps the after-sale detail, its id and a type in a SavedStateHandle, so they outlive process
 * recreation. loadDetail starts a fetch through MallRequest only once an id has been stored.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallAfterMarketDetailBean

class AfterMarketDetailViewModel(private val stateHandle: SavedStateHandle) : ViewModel()  {
    var afterMarketDetail
        get() = stateHandle.get<MallAfterMarketDetailBean>("after_market_detail_state")?:null
        set(value) {
            stateHandle.set("after_market_detail_state", value)
        }

    var afterMarketId
        get() = stateHandle.get<Long>("after_market_id_state")?:null
        set(value) {
            stateHandle.set("after_market_id_state", value)
        }

    /**
     * Reads 1 when nothing is stored, and also after null has been set.
     */
    var typeState: Int?
        get() = stateHandle.get<Int>("type_save_state")?:1
        set(value) {
            stateHandle.set("type_save_state", value)
        }

    val mallRequest by lazy { MallRequest() }
    /**
     * Returns true when a fetch was started for the saved id, or false when no id is saved.
     */
    fun loadDetail():Boolean{
        val id = afterMarketId
        if(id != null){
            mallRequest.fetchAfterSaleDetail(id)
            return true
        }
        return false
    }

    companion object

}
