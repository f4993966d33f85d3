/*
 * Holds a lazily created MallRequest and an optional addressId kept only in memory, not in saved
 * state; loadOrder passes an id straight to fetchLogistics.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest

class MyAddressViewModel : ViewModel() {

    private val _request: Lazy<MallRequest> = lazy {
        createRequest()
    }
    val request get() = _request.value

    var addressId:Int?=null

    private fun createRequest() = MallRequest()

    fun loadOrder(id: Long) {
        request.fetchLogistics(id)
    }

}
