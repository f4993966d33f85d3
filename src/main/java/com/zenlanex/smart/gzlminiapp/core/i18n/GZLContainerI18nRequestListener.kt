/*
 * Handles the server reply for the container's language texts, then passes it on to an optional
 * caller's listener. On success it stores the raw reply and reloads memory from storage. On
 * failure it logs, forwards and tracks, leaving stored texts untouched.
 */
package com.zenlanex.smart.gzlminiapp.core.i18n

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLBasicTrackUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

class GZLContainerI18nRequestListener(private val listener: OnResponseListener<String>?) : OnResponseListener<String> {

    override fun onFailure(bizResponse: BusinessResponseWrapper?, bizResult: String?, apiName: String?) {
        GZLLog.i("GZLContainerI18n,onFailure=", bizResult)
        // The caller is told before the failure is tracked, and nothing stored is cleared.
        listener?.onFailure(bizResponse, bizResult, apiName)
        GZLBasicTrackUtils.gainContainerI18nFail(bizResponse?.errorMsg, GZLBasicTrackUtils.getBasicParams())
    }

    override fun onSuccess(bizResponse: BusinessResponseWrapper?, bizResult: String?, apiName: String?) {
        GZLLog.i("GZLContainerI18n,onSuccess=", bizResult)
        GZLStorageManager.setContainerI18n(bizResult)
        // Memory is parsed back from storage, not from bizResult directly, so both hold the same
        // content.
        GZLContainerI18n.langData = JSON.parseObject(GZLStorageManager.getContainerI18n(), I18NData::class.java)
        // Forwarding comes last, so the caller already sees the new langData.
        listener?.onSuccess(bizResponse, bizResult, apiName)
    }
}
