/*
 * ARouter runs this injector for an EarPodNewActivity: inject sets the activity's mControlServices
 * from the router's ControlServices provider.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

// ARouter resolves this class by the "$$ARouter$$Autowired" suffix, so the name must stay as is.
class `EarPodNewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(obj: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // inject must receive an EarPodNewActivity; any other object fails this cast with a
        // ClassCastException.
        val substitute = obj as EarPodNewActivity
        substitute.mControlServices =
            ARouter.getInstance().navigation(ControlServices::class.java) as ControlServices
    }

}
