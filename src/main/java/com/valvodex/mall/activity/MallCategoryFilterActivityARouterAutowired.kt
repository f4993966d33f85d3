/*
 * Fills MallCategoryFilterActivity's router-injected fields when ARouter.inject is called on it.
 */
package com.valvodex.mall.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallCategoryFilterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as MallCategoryFilterActivity
        // Looks up the MallServices provider through ARouter and stores it in the activity's
        // mMallServices field.
        target.mMallServices = ARouter.getInstance().navigation(MallServices::class.java)
    }
}
