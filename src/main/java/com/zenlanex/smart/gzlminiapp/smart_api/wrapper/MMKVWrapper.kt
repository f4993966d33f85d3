/*
 * Default forward that makes a named MMKV manager through the mmkvAdapter in MiniAppConfig.config,
 * logging the name first; the manager returned is the adapter's own object.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import android.content.Context
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVManagerWrapper

interface MMKVWrapper : IMMKVAdapter {
    override fun newMMKVManager(context: Context, name: String): IMMKVManagerWrapper {
        WrapperLog.d("newMMKVManager,name=$name")
        return MiniAppConfig.config.mmkvAdapter.newMMKVManager(context, name)
    }
}
