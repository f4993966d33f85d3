/*
 * Performs ARouter field injection for ModifyPswActivity. inject looks up the SerializationService
 * and an AccountServices provider, and it stores the provider in the activity's mAccountServices.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices

class `ModifyPswActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The target is cast without a check, so passing any other type throws ClassCastException.
        val substitute = target as ModifyPswActivity
        substitute.mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java)
    }
}
