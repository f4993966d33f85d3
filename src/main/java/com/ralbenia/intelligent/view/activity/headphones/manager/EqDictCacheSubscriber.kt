/*
 * Receives an EQ regulation response and, when its eq_sound_mode list is non-empty, serializes it
 * to JSON and stores that same string under two MMKV keys built from the device's serial number
 * and model. The device field must be assigned before a result arrives, and errors leave the cache
 * untouched.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.home.HomeAllBean

/**
 * 将拉取到的 12 段 EQ 字典缓存到 MMKV。
 */
class EqDictCacheSubscriber : RxSubscriber<EqRegulationBean>() {

    /**
     * Must be set before onSuccess runs; reading it uninitialized throws inside the try block
     * there, so the exception is caught and nothing is cached.
     */
    lateinit var device: HomeAllBean.DevicesDTO

    override fun onError(ex: ResponseThrowable) {}

    override fun onSuccess(eqRegulationBean: EqRegulationBean?) {
        try {
            val eqSoundMode = eqRegulationBean?.eq_sound_mode
            if (!eqSoundMode.isNullOrEmpty()) {
                val cacheCurrentEqKey = Utils.concatThree(
                    device.sn, device.model, "cache_default_12_eq"
                )
                val cacheAfterParseDefaultEqKey = Utils.concatThree(
                    device.sn, device.model, "cache_after_parse_12_eq"
                )
                val jsonStr = GsonUtils.toJson(eqSoundMode)
                MMKVUtils.putString(cacheCurrentEqKey, jsonStr)
                MMKVUtils.putString(cacheAfterParseDefaultEqKey, jsonStr)
            }
        } catch (e: Exception) {
        }
    }
}
