/*
 * Fills MallActivitiesActivity's fields when ARouter calls inject: mActivitiesVersion comes from
 * the p_activity_version extra and mMallServices from ARouter's MallServices provider.
 */
package com.valvodex.mall.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallActivitiesActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MallActivitiesActivity
        // With no extras the field keeps its current value, and with extras but no such key,
        // getString's default keeps it too.
        substitute.mActivitiesVersion = if (substitute.intent.extras == null) substitute.mActivitiesVersion
            else substitute.intent.extras!!.getString("p_activity_version", substitute.mActivitiesVersion)
        substitute.mMallServices = ARouter.getInstance().navigation(MallServices::class.java)
    }
}
