/*
 * Holds the state of a refund request screen and submits refunds. The order detail, refund reasons
 * and order id live in SavedStateHandle under fixed keys, and each setter writes the key its
 * property reads back. refund builds a JSON body off the main thread and passes it to a lazily
 * created MallRequest inside viewModelScope.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.OrderDetailBean
import com.valvodex.model.mall.RefundReasonBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestRefundViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The MallRequest is created on first access of mallRequest and reused afterward.
     */
    private val mallRequestLazy = lazy { createMallRequest() }
    val mallRequest: MallRequest get() = mallRequestLazy.value

    val orderDetail: OrderDetailBean?
        get() = savedStateHandle["order_detail_state"]

    val refundReasons: List<RefundReasonBean>?
        get() = savedStateHandle["refund_reason_state"]

    /**
     * Returns -1 when no id has been stored.
     */
    val orderId: Long
        get() = savedStateHandle.get<Long>("order_id_state") ?: -1L

    private fun createMallRequest() = MallRequest()

    fun setOrderDetail(detail: OrderDetailBean?) {
        savedStateHandle["order_detail_state"] = detail
    }

    fun setOrderId(id: Long) {
        savedStateHandle["order_id_state"] = id
    }

    fun setRefundReasons(reasons: List<RefundReasonBean>?) {
        savedStateHandle["refund_reason_state"] = reasons
    }

    /**
     * Uses the orderId argument, not the stored orderId. The launched work is cancelled if the
     * ViewModel is cleared first.
     */
    fun refund(orderId: Long, reason: String?) {
        viewModelScope.launch {
            val jsonData = getJsonString(orderId, reason)
            mallRequest.submitRefund(jsonData)
        }
    }

    /**
     * A null reason is sent as an empty string. For example, orderId 42 with a null reason gives a
     * body with orderId 42 and reason "" as JSON fields.
     */
    private suspend fun getJsonString(orderId: Long, reason: String?) = withContext(Dispatchers.Default) {
        val requestData = hashMapOf(
            "orderId" to orderId,
            "reason" to (reason ?: "")
        )
        Gson().toJson(requestData)
    }

    companion object
}
