/*
 * ARouter calls inject on a MallProductDetailsActivity to fill its mMallServices field with the
 * MallServices provider it looks up by class. inject also looks up a SerializationService and
 * keeps it in a field.
 */
package com.valvodex.mall.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"
class `MallProductDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is null or is not a MallProductDetailsActivity, so only that
        // activity may be passed in.
        val substitute = target as MallProductDetailsActivity
        substitute.mMallServices =
            ARouter.getInstance().navigation(MallServices::class.java)
    }
}
