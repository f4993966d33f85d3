/*
 * Injects the fragment's autowired field. inject casts the target to AntiLostDeviceShowFragment,
 * so any other type throws, then sets mControlServices to ARouter's ControlServices provider,
 * which may be null.
 */
package com.ralbenia.intelligent.view.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

class `AntiLostDeviceShowFragment$$ARouter$$Autowired` : ISyringe {
    private lateinit var serializationService: SerializationService

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as com.ralbenia.intelligent.view.fragment.AntiLostDeviceShowFragment).mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
