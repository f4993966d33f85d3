package com.ralbenia.intelligent.view.activity.third_serve

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

/**
 * Fills ThirdServeListActivity's mControlServices with the ControlServices provider found through
 * ARouter, and also looks up the SerializationService. The target must be a
 * ThirdServeListActivity, or the cast throws ClassCastException.
 */
class `ThirdServeListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ThirdServeListActivity
        substitute.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
