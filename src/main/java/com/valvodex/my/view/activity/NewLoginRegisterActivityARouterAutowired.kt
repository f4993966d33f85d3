/*
 * Fills NewLoginRegisterActivity's autowired field: inject casts the target to that activity and
 * sets mAccountServices to the AccountServices provider that ARouter looks up by type, so any
 * other target type fails the cast.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices

/**
 * 路由自动装配类
 * to:NewLoginRegisterActivity
 */
class `NewLoginRegisterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NewLoginRegisterActivity

        substitute.mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java)
    }
}
