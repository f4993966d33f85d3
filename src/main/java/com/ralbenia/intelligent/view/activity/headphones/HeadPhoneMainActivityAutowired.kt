/*
 * Field injector for HeadPhoneMainActivity: inject casts the given object to that activity and
 * fills its mControlServices field with the ControlServices provider that ARouter navigation
 * resolves.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

// ARouter locates this injector by the name "<target class>$$ARouter$$Autowired".
class `HeadPhoneMainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is handed any other type.
        val target = `object` as HeadPhoneMainActivity
        target.mControlServices =
            ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
