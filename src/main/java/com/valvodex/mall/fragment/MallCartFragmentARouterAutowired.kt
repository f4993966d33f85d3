/*
 * Fills MallCartFragment's mMallServices with the MallServices instance that ARouter looks up,
 * after also fetching a SerializationService into a field; onInitView triggers this through
 * ARouter's inject.
 */
package com.valvodex.mall.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallCartFragment$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {

        serializationService= ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as MallCartFragment

        substitute.mMallServices =  ARouter.getInstance().navigation(MallServices:: class.java )

    }

}
