/*
 * Fills MallPayActivity's autowired fields: inject receives the activity and assigns it the
 * MallServices provider that ARouter finds by type.
 */
package com.valvodex.mall.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallPayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target that is not MallPayActivity makes this cast throw.
        val activity = target as MallPayActivity
        activity.mMallServices = ARouter.getInstance().navigation(MallServices::class.java)
    }
}
