/*
 * Sends an address update: on the IO dispatcher it copies the bean, sets defaultStatus to 0 on the
 * copy and serializes that copy with Gson, then passes the JSON with the id to updateInfo.
 */
package com.valvodex.mall.viewmodels

import com.valvodex.model.mall.MallAddressBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateAddress(
    model: MyAddressViewModel,
    item: Long,
    value: MallAddressBean
) {
    model.request.updateInfo(item, withContext(Dispatchers.IO){
        val cp = value.copy()
        cp.defaultStatus = 0
        Gson().toJson(cp)
    })
}
