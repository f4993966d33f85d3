/*
 * Fills ModifyNicknameActivity's accountServices and then mControlServices from the ARouter
 * service registry each time inject runs; the activity must not use either field before then.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.router.provider.ControlServices

class `ModifyNicknameActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is null or not a ModifyNicknameActivity.
        val substitute = target as ModifyNicknameActivity
        substitute.accountServices = ARouter.getInstance().navigation(AccountServices::class.java)
        substitute.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
