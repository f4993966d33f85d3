/*
 * Injects fields into EarphoneFunctionShowFragmentNewUI through ARouter: inject fetches the
 * SerializationService, casts the given object to the fragment and fills its mControlServices with
 * the ControlServices provider.
 */
package com.ralbenia.intelligent.view.fragment.ear

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

// ARouter finds this injector through its class name.
class `EarphoneFunctionShowFragmentNewUI$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException when inject receives any other type.
        val target: EarphoneFunctionShowFragmentNewUI = `object` as EarphoneFunctionShowFragmentNewUI
        target.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
