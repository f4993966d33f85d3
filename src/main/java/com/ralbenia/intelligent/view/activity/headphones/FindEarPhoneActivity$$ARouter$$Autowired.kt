/*
 * Injects the ARouter-autowired dependency of the find-earphone screen: inject casts the target to
 * FindEarPhoneActivity and fills mControlServices with the ControlServices provider looked up by
 * type through ARouter. The cast throws for any other object.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

class `FindEarPhoneActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as FindEarPhoneActivity
        substitute.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
