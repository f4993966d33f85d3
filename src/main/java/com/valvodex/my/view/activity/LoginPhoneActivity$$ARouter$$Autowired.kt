/*
 * Fills LoginPhoneActivity's mAccountServices by looking up the AccountServices provider through
 * ARouter. The activity triggers this with ARouter.inject(this) in onInitView.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices

class `LoginPhoneActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // target must be a LoginPhoneActivity; a null target throws at the !! below.
        val substitute = target as LoginPhoneActivity?
        substitute!!.mAccountServices = ARouter.getInstance()
            .navigation(AccountServices::class.java)
    }

}
