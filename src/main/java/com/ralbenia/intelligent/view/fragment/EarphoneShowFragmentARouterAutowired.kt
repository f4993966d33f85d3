/*
 * Injects the fragment's @Autowired field through ARouter. inject casts the target to
 * EarphoneShowFragment, so any other type throws ClassCastException, and sets mControlServices
 * from ARouter's ControlServices provider.
 */
package com.ralbenia.intelligent.view.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

class `EarphoneShowFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        // SerializationService is looked up again on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as EarphoneShowFragment
        substitute.mControlServices = ARouter.getInstance()
            .navigation(ControlServices::class.java)
    }
}
