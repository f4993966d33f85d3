/*
 * Fills ModifyNicknameNewActivity's service fields through ARouter: inject casts the target to
 * that activity and sets accountServices and mControlServices to the providers that ARouter
 * navigation returns for each interface type.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.router.provider.ControlServices

class `ModifyNicknameNewActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        this.serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other object is passed in.
        val substitute = target as ModifyNicknameNewActivity
        substitute.accountServices =
            ARouter.getInstance().navigation(AccountServices::class.java)
        substitute.mControlServices =
            ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
