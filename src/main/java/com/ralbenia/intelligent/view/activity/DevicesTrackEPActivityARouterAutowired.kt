/*
 * Fills DevicesTrackEPActivity's routed fields when ARouter.inject is called on it: the "dev"
 * serializable intent extra goes to mDev, and the ControlServices provider is looked up through
 * ARouter.
 */
package com.ralbenia.intelligent.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices
import com.valvodex.model.my.MessageDevBean

class `DevicesTrackEPActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as DevicesTrackEPActivity
        // A missing extra leaves mDev null; a value of another type fails the cast.
        substitute.mDev = substitute.intent.getSerializableExtra("dev") as MessageDevBean.DevMessage?
        substitute.mControlServices =
            ARouter.getInstance().navigation(ControlServices::class.java) as ControlServices?
    }
}
