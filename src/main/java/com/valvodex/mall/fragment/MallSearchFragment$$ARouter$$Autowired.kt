/*
 * Fills the mMallServices field of a MallSearchFragment with the MallServices provider looked up
 * through ARouter, acting as the ISyringe that ARouter.inject calls for that fragment. It also
 * looks up SerializationService first and keeps it in a field.
 */
package com.valvodex.mall.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallSearchFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target makes the !! on the next line throw a NullPointerException, and an object
        // of another type throws a ClassCastException here.
        val substitute = target as MallSearchFragment?
        substitute!!.mMallServices = ARouter.getInstance()
            .navigation(MallServices::class.java)
    }
}
