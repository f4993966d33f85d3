/*
 * Fetches card configuration synchronously from the card-info API and returns only application
 * cards (showType 1) with a non-empty iconUrl, or null when the parsed list is null.
 */
package com.zenlanex.smart.gzlminiapp.widget.dpc

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * 小组件跟卡片信息
 */
object DPSAtopRequest {

    //卡片配置接口
    private const val HOME_CARD_DPC = "thing.m.minipro.card.info"

    fun requestDPC(): List<HomeDPCData>? {
        val resultObj = GZLWrapper.syncRequest(HOME_CARD_DPC, "1.0", emptyMap<String, String>(), String::class.java)
        val resultValue = resultObj?.bizResult as String?
        GZLLog.d("DPSAtopRequest $HOME_CARD_DPC", resultValue)
        val babyDPCList = JSON.parseArray(resultValue, HomeDPCData::class.java)
        //过滤应用卡片
        var resultList : ArrayList<HomeDPCData>? = null
        // A parsed empty list yields an empty list, not null; for cards with showType 1 and 2,
        // only the first is kept, and only if its iconUrl is non-empty.
        babyDPCList?.let { rlist ->
            resultList = arrayListOf()
            for (result in rlist) {
                val type = result.showType
                if (type == 1) {
                    //应用卡片
                    if (!TextUtils.isEmpty(result.iconUrl)) {
                        resultList?.add(result)
                    }
                }
            }
        }
        return resultList
    }
}
