/*
 * Keeps the invoice picker's state and sends invoice requests through one lazily created
 * MallRequest. submitInvoice first calls findInvoiceId, which searches a list that depends on
 * mode. If an id is found, it asks for invoicing against the stored invoiceId. If not, it builds a
 * JSON body with getJsonString and adds a new invoice. The lists, mode, invoiceId and
 * selectedPosition are plain mutable fields that callers fill in before submitting.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallInVoiceBean
import com.valvodex.model.mall.request.InvocingReqBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MallInvoiceViewModel : ViewModel() {
    /**
     * Exposes the two mode values read-only, so callers compare against these instead of the
     * private constants.
     */
    companion object {
        val defaultMode: Int
            get() = MODE_DEFAULT

        val selectedMode: Int
            get() = MODE_SELECTED

        private const val MODE_DEFAULT = 0 // 管理模式
        private const val MODE_SELECTED = 1 //选择模式
    }


    /**
     * Built on first use, and then reused for every call this model makes.
     */
    val request by lazy {
        MallRequest()
    }


    /**
     * Sent as the single list entry of the invoicing request, so it must be set before
     * submitInvoice finds a match.
     */
    var invoiceId: Long = 0L
    /**
     * Starts at -1 until selectInvoice records a position.
     */
    var selectedPosition: Int = -1
    var mode: Int = MODE_DEFAULT
    var invoiceList = arrayListOf<MallInVoiceBean>()
    var selectedInvoiceList = arrayListOf<MallInVoiceBean>()

    //发票抬头（个人/单位），发票抬头（公司全称），公司税号

    /**
     * 提交发票的处理方式
     *
     * @param name  发票抬头
     * @param companyNo 公司税号
     */
    fun submitInvoice(name: String, companyNo: String?) {
        // The whole submit runs off the main thread. It returns early after invoicing, so an
        // existing title is never added again.
        viewModelScope.launch(Dispatchers.IO) {
            val id = this@MallInvoiceViewModel.findInvoiceId(name, companyNo)
            // 提开票的处理
            if (id != null) {
                request.fetchInvoicing(InvocingReqBean(id, arrayListOf(invoiceId)))
                return@launch
            }

            // 新增
            request.addInvoice(
                getJsonString(
                    name,
                    companyNo,
                    mode,
                )
            )
        }
    }

    fun clearInvoiceList(){
        request.fetchInvoicedList(arrayListOf())
    }

    /**
     * 发票选择的处理
     */
    fun selectInvoice(invoiceId: Long, position: Int) {
        // The position is stored before the request call, so it is recorded even if that call
        // fails.
        selectedPosition = position
        request.removeItem(invoiceId)
    }

    // 查询数据，返回id
    suspend fun findInvoiceId(name: String, companyNo: String?): Long? {
        return withContext(Dispatchers.Default) {
            // In selection mode both the title and the tax number must match. Null bean fields
            // compare as "", so a null companyNo never matches there.
            if (mode == selectedMode) {

                selectedInvoiceList.forEach { invoice ->
                    if (name == invoice.billHeader ?: "" && companyNo == invoice.billCompanyNo ?: "") {
                        return@withContext invoice.id
                    }
                }

            } else {

                // Otherwise only the title is compared, and the first matching invoice in list
                // order wins.
                invoiceList.forEach { invoice ->
                    if (name == invoice.billHeader ?: "") {
                        return@withContext invoice.id
                    }
                }

            }

            // Reached only when no invoice matched, which makes submitInvoice add a new one.
            return@withContext null
        }
    }

    /**
     * 发票抬头（个人/单位），发票抬头（公司全称），公司税号
     * @param billHeader    发票抬头
     * @param companyNo     公司识别号
     * @param billHeaderType   0=单位, 1=个人
     * @param defaultStatus    是否默认值选中(1表示是 0 表示否)
     */
    private suspend fun getJsonString(
        billHeader: String,
        companyNo: String?,
        billHeaderType: Int,
        defaultStatus: Int? = 1,
    ): String {
        return withContext(Dispatchers.Default) {
            val map = HashMap<String, Any>()

            map["billHeader"] = billHeader
            // A null tax number leaves the key out of the JSON rather than sending null.
            companyNo?.let {
                map["billCompanyNo"] = it
            }
            // Null falls back to 1. For example, ("Acme", null, 0) gives billHeader Acme,
            // defaultStatus 1 and billHeaderType 0, with no billCompanyNo.
            map["defaultStatus"] = (defaultStatus ?: 1)
            map["billHeaderType"] = billHeaderType

            Gson().toJson(map)
        }
    }
}
