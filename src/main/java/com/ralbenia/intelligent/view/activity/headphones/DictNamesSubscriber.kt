/*
 * Handles the reply to a lookup of EQ sound modes. A non-empty mode list is stored as JSON under
 * two keys for this device and passed to the activity on the UI thread. Its dictSort values then
 * become the device's supported EQ list.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

class DictNamesSubscriber(private val dto: HomeAllBean.DevicesDTO, private val activity: EarPodNewActivity) : RxSubscriber<EqRegulationBean>() {
    override fun onSuccess(any: EqRegulationBean?) {
        Logger.d("getDictByNames,succ=>$any")
        if (any == null) {
            return
        }
        // Any exception in this block is only logged, so a failure part-way can leave the cache
        // written while the supported EQ list stays unchanged.
        try {
            val eqSoundMode = any.eq_sound_mode
            if (eqSoundMode.isNullOrEmpty()) {
                return
            }
            // Both keys join the device sn and model with a fixed suffix, so each sn/model pair
            // gets its own two entries; the same JSON is written to both.
            val defaultCacheKey = Utils.concatThree(dto.sn, dto.model, "cache_default_12_eq")
            val parseCacheKey = Utils.concatThree(dto.sn, dto.model, "cache_after_parse_12_eq")
            val cacheVal = GsonUtils.toJson(eqSoundMode)
            MMKVUtils.putString(defaultCacheKey, cacheVal)
            MMKVUtils.putString(parseCacheKey, cacheVal)
            activity.runOnUiThread { activity.updateEqRegulation(any) }
            DeviceInfoModule.getInstance().curDeviceSupportEqList = eqSoundMode.map { it.dictSort }
        } catch (t: Exception) {
            Logger.d("getDictByNames,error=>$t")
        }
    }

    override fun onError(error: ResponseThrowable) {
        Logger.d("getDictByNames,error=>$error")
    }
}
