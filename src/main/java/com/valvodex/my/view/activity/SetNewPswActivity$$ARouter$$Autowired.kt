/*
 * Fills SetNewPswActivity's mAccountServices from the ARouter service registry; inject must run
 * before the activity uses it.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices

class `SetNewPswActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is null or not a SetNewPswActivity.
        val substitute = target as SetNewPswActivity
        substitute.mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java)
    }
}
