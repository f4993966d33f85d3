/*
 * Keeps the return-request screen's order id, details, reasons and amount in a SavedStateHandle,
 * so they outlast process recreation, and submits the return. returnGoods starts a coroutine that
 * builds form parameters from the SKU quantities and file parts from the unflagged image paths on
 * the Default dispatcher, then passes them with the stored orderId to submitReturn. orderId should
 * be set before returnGoods runs, or -1 is sent.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.net.RetrofitPostUtils
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallRequestReturnBean
import com.valvodex.model.mall.ReturnReasonBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestReturnViewModel(var savedState: SavedStateHandle) : ViewModel() {

    /**
     * The MallRequest is built on first access to mallRequest, and that one instance is reused.
     */
    private val mallRequestLazy: Lazy<MallRequest> = lazy { createMallRequest() }
    val mallRequest: MallRequest by mallRequestLazy


    /**
     * Reads -1 when no order id has been stored yet.
     */
    var orderId: Long
        get() = savedState[ORDER_ID_STATE] ?: -1L
        set(value) {
            savedState[ORDER_ID_STATE] = value
        }

    var requestDetail: List<MallRequestReturnBean>?
        get() = savedState[REQUEST_DETAIL_STATE]
        set(value) {
            savedState[REQUEST_DETAIL_STATE] = value
        }

    var returnReasons: List<ReturnReasonBean>?
        get() = savedState[RETURN_REASON_STATE]
        set(value) {
            savedState[RETURN_REASON_STATE] = value
        }

    /**
     * Reads 0 when no amount has been stored.
     */
    var amount: Int
        get() = savedState[AMOUNT_STATE] ?: 0
        set(value) {
            savedState[AMOUNT_STATE] = value
        }


    private fun createMallRequest(): MallRequest = MallRequest()

    fun returnGoods(
        reason: String,
        description: String,
        skusMap: Map<Long, Int>,
        list: List<Pair<String, Boolean>>?
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            // The parameter map and file parts are each built in turn before submitReturn is
            // called, and its result is not kept here.
            mallRequest.submitReturn(orderId, reason, description, getParamMap(skusMap), getFilesPart((getImgList(list))))
        }
    }


    // Collects the paths of images whose flag is false.
    private suspend fun getImgList(list: List<Pair<String, Boolean>>?): List<String> = withContext(
        Dispatchers.Default
    ) {
        // A null list yields an empty list.
        return@withContext ArrayList<String>().also { imgList ->
            list?.forEach {
                if (!it.second) {
                    imgList.add(it.first)
                }
            }
        }
    }

    /**
     * For {101 to 2, 205 to 1} this gives datas[0].skuId=101, datas[0].num=2, datas[1].skuId=205,
     * datas[1].num=1, with indexes following the map's iteration order.
     */
    private suspend fun getParamMap(skusMap: Map<Long, Int>) = withContext(Dispatchers.Default) {
        HashMap<String, Any>().also { map ->
            skusMap.entries.forEachIndexed { index, entry ->
                map["datas[$index].skuId"] = entry.key
                map["datas[$index].num"] = entry.value
            }
            return@withContext RetrofitPostUtils.getParamMap(map)
        }
    }

    private suspend fun getFilesPart(imgList: List<String>) = withContext(Dispatchers.Default) {
        return@withContext RetrofitPostUtils.getImg(imgList)
    }

    /**
     * Each state property reads and writes under exactly one of these keys.
     */
    companion object {
        private const val ORDER_ID_STATE = "order_id_state"
        private const val REQUEST_DETAIL_STATE = "request_detail_state"
        private const val RETURN_REASON_STATE = "return_reason_state"
        private const val AMOUNT_STATE = "amount_state"
    }
}
