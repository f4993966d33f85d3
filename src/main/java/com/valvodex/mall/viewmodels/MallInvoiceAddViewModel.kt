/*
 * Keeps the chosen bill header type in a SavedStateHandle so it survives process recreation, and
 * adds an invoice by building a JSON body on the IO dispatcher and passing it to a MallRequest.
 * The request object is created on the first getRequest call and reused after that. addInvoice
 * reads the stored header type when its coroutine runs, so a type set before that call is the one
 * sent.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MallInvoiceAddViewModel constructor(
    private var savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Built on first access through getRequest and reused for the life of the view model.
     */
    private val request: Lazy<MallRequest> = lazy { createRequest() }

    companion object {
        const val KEY_BILL_HEADER_TYPE = "bill_header_type"
        const val BILL_HEADER_PERSONAL = 0
    }

    fun setBillHeaderType(value: Int) {
        savedStateHandle[KEY_BILL_HEADER_TYPE] = value
    }

    fun getBillHeaderType(): Int {
        // With no stored value yet, falls back to BILL_HEADER_PERSONAL (0).
        return savedStateHandle.get<Int?>(KEY_BILL_HEADER_TYPE) ?: BILL_HEADER_PERSONAL
    }

    fun addInvoice(billHeader: String, companyNo: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            getRequest().addInvoice(
                getJsonString(
                    billHeader,
                    companyNo,
                    getBillHeaderType()
                )
            )
        }
    }

    suspend fun getJsonString(
        billHeader: String,
        companyNo: String?,
        billHeaderType: Int,
        defaultStatus: Int? = 1
    ) = withContext(Dispatchers.IO) {
        // Example: billHeader "A", companyNo null, type 0 gives billHeader "A", defaultStatus 1,
        // billHeaderType 0. billCompanyNo is left out entirely rather than sent as null.
        Gson().toJson(HashMap<String, Any>().apply {
            put("billHeader", billHeader)
            if (companyNo != null) {
                put("billCompanyNo", companyNo)
            }
            // A null defaultStatus passed in explicitly is also sent as 1.
            put("defaultStatus", defaultStatus ?: 1)
            put("billHeaderType", billHeaderType)
        })
    }

    fun getRequest(): MallRequest {
        return request.value
    }

    private fun createRequest(): MallRequest {
        return MallRequest()
    }
}
