/*
 * Keeps the address being edited in the saved state so it survives process recreation, checks
 * phone numbers against an eleven-digit mobile pattern, and sends an edited address to the server
 * as JSON. The address is read and written straight through the saved-state entry, so there is no
 * separate copy to keep in sync.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallAddressBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

/**
 * 编辑地址的ViewModel
 */
class EditAddressViewModel(stateHandle: SavedStateHandle) : ViewModel() {
    var savedStateHandle: SavedStateHandle = stateHandle
    val request: MallRequest by lazy { MallRequest() }
    private val addressKey = "data"
    var addressData: MallAddressBean?
        get() = savedStateHandle[addressKey]
        set(value) {
            savedStateHandle[addressKey] = value
        }


    fun updateAddress(data: MallAddressBean) {
        viewModelScope.launch {
            lateinit var jsonString: String
            withContext(Dispatchers.IO){
                jsonString = Gson().toJson(data)
            }
            // This runs only after the IO block has returned, so jsonString is always assigned by
            // the time the request is sent.
            request.updateInfo(data.id, jsonString)

        }
    }



    fun isValidPhone(phone: String): Boolean {
        // The whole string must match: "13812345678" passes, while "12812345678" and
        // "+8613812345678" fail.
        val regex = "^(13|14|15|16|17|18|19)\\d{9}\$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(phone)
        return matcher.matches()
    }

    companion object

}
