package com.zenlanex.smart.gzlminiapp.smart.adapter

import android.content.Context
import com.zenlanex.smart.gzlminiapp.performance.PerformanceMMKVManager
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVManagerWrapper

/**
 * Each named store of the container is an MMKV file of the host, through PerformanceMMKVManager.
 */
class MMKVAdapter : IMMKVAdapter {
    override fun newMMKVManager(context: Context, name: String): IMMKVManagerWrapper =
        PerformanceMMKVManager(context, name)
}
