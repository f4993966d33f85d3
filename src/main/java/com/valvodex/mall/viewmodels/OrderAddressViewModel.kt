/*
 * Keeps a chosen address id in the SavedStateHandle so it survives process recreation, and exposes
 * a MallRequest created on first access.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest

class OrderAddressViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    companion object{
        private const val ADDRESS_ID_KEY = "address_id_state"
    }

    private val _request: Lazy<MallRequest> = lazy {
        createRequest()
    }
    private fun createRequest() = MallRequest()

    val request get() = _request.value

    fun setAddressId(value:Long?){
        savedStateHandle[ADDRESS_ID_KEY] = value
    }

    /**
     * Reads the handle on every access, so it returns null both before any id is set and after
     * setAddressId(null).
     */
    val addressId get() = savedStateHandle.get<Long>(ADDRESS_ID_KEY)


}
