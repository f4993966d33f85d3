/*
 * Default forwards to the domainServiceAdapter in MiniAppConfig.config, looked up at each call;
 * only getRegionCode logs first, and isBlackType passes the result code through unchanged.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IDomainServiceAdapter

interface DomainServiceWrapper : IDomainServiceAdapter {
    override fun getRegionCode(): String? {
        WrapperLog.d("getRegionCode")
        return MiniAppConfig.config.domainServiceAdapter.getRegionCode()
    }

    override fun isBlackType(result: Int): Boolean = MiniAppConfig.config.domainServiceAdapter.isBlackType(result)
}
