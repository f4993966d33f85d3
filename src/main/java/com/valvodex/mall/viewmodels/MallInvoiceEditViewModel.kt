/*
 * Holds the invoice being edited in a SavedStateHandle and sends it through a MallRequest that is
 * created on the first getRequest call. The whole bean is turned into JSON with Gson on the IO
 * dispatcher and sent with the invoice's id. setInvoice must be called before updateInvoice, or
 * nothing is sent.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallInVoiceBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MallInvoiceEditViewModel constructor(
    private var savedStateHandle: SavedStateHandle
) : ViewModel() {
    private val request: Lazy<MallRequest> = lazy { createRequest() }

    companion object {
        const val KEY_INVOICE = "bill_invoice"
    }

    fun setInvoice(value: MallInVoiceBean?) {
        savedStateHandle[KEY_INVOICE] = value
    }

    fun getInvoice(): MallInVoiceBean? {
        return savedStateHandle.get<MallInVoiceBean?>(KEY_INVOICE)
    }

    fun updateInvoice() {
        viewModelScope.launch {
            // The invoice is read when the coroutine runs, and a null invoice makes the update do
            // nothing.
            val invoice = getInvoice()
            if (invoice != null) {
                getRequest().updateOrder(invoice.id, getJsonString(invoice))
            }
        }
    }

    suspend fun getJsonString(bean: MallInVoiceBean?) = withContext(Dispatchers.IO) {
        // Every field Gson can see on the bean goes into the body, and a null bean yields the text
        // "null".
        Gson().toJson(bean)
    }

    fun getRequest(): MallRequest {
        return request.value
    }

    private fun createRequest(): MallRequest {
        return MallRequest()
    }
}
