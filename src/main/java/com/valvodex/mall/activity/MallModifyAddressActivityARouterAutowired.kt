/*
 * Supplies MallModifyAddressActivity with its MallServices: ARouter calls inject with the
 * activity, which sets mMallServices from the provider registered for that interface.
 */
package com.valvodex.mall.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallModifyAddressActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target that is not a MallModifyAddressActivity makes this cast throw.
        val targetCasted = target as MallModifyAddressActivity
        targetCasted.mMallServices = ARouter.getInstance().navigation(MallServices::class.java)
    }
}
