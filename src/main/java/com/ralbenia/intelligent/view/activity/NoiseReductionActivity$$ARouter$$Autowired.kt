package com.ralbenia.intelligent.view.activity

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

/**
 * ARouter injector for NoiseReductionActivity's @Autowired field, as the route processor writes
 * one for each screen it serves: ARouter inject(this) fills mControlServices from the provider.
 */
class `NoiseReductionActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        (target as NoiseReductionActivity).mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
