/*
 * Sets a MallCategoryFragment's mMallServices to the MallServices provider that ARouter resolves.
 * Before that, inject fetches ARouter's SerializationService into its own field.
 */
package com.valvodex.mall.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallCategoryFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a MallCategoryFragment, including null, makes this cast throw
        // before the fragment's field is assigned.
        val substitute = target as MallCategoryFragment
        substitute.mMallServices = ARouter.getInstance().navigation(MallServices::class.java)
    }
}
