/*
 * Sends a new address to the server and checks phone numbers. addAddress packs its fields into a
 * JSON object on the IO dispatcher, then hands the string to MallRequest.addAddress inside
 * viewModelScope, so the work is cancelled when the ViewModel is cleared.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.google.gson.Gson
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddAddressViewModel : ViewModel() {
    val mallRequest by lazy { MallRequest() }

    fun addAddress(
        areaCode: String,
        city: String,
        defaultStatus: Int,
        detailAddress: String,
        name: String,
        phone: String,
        postCode: String,
        province: String,
        region: String,
    ) {
        viewModelScope.launch {
            // The map keys become the JSON field names, and defaultStatus stays a number in the
            // output.
            val json = withContext(Dispatchers.IO) {
                val map = HashMap<String, Any>()
                map["areaCode"] = areaCode
                map["city"] = city
                map["defaultStatus"] = defaultStatus
                map["detailAddress"] = detailAddress
                map["name"] = name
                map["phone"] = phone
                map["postCode"] = postCode
                map["province"] = province
                map["region"] = region
                Gson().toJson(
                    map
                )
            }
            // After withContext returns, this line runs back on viewModelScope's main dispatcher;
            // what addAddress returns is not read here.
            mallRequest.addAddress(json)
        }
    }

    fun isValidPhone(phone: String):Boolean{
        // Only 11 digits starting 13 to 19 match: "13812345678" passes, while "12812345678" or
        // "+8613812345678" fail.
        val PHONE = "^(13|14|15|16|17|18|19)\\d{9}$"
        val compile = Pattern.compile(PHONE)
        return compile.matcher(phone).matches()
    }

}
