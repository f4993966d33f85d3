/*
 * Fills the two Autowired service fields of BsGanSettingFragment by looking each provider up by
 * class through ARouter when inject is called with that fragment.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices

/**
 * ARouter 生成的注入工具类。
 */
class `BsGanSettingFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException when target is null or any other type, so inject must
        // only be called with a BsGanSettingFragment.
        val substitute = target as BsGanSettingFragment

        substitute.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
        substitute.mDeviceShareServices = ARouter.getInstance().navigation(DeviceShareServices::class.java)
    }
}
