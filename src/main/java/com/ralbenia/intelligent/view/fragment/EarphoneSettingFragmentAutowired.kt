/*
 * Generated-style injector that fills EarphoneSettingFragment's two router service fields, each
 * looked up from ARouter by its interface class; ARouter runs it when the fragment calls
 * inject(this).
 */
package com.ralbenia.intelligent.view.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices

class `EarphoneSettingFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(obj: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws ClassCastException for any object that is not an
        // EarphoneSettingFragment.
        val substitute = obj as EarphoneSettingFragment
        substitute.mControlServices = ARouter.getInstance().navigation(
            ControlServices::class.java
        )
        substitute.deviceShareServices = ARouter.getInstance().navigation(
            DeviceShareServices::class.java
        )
    }
}
