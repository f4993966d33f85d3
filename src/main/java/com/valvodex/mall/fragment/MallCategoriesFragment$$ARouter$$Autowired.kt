/*
 * Fills the fragment's @Autowired MallServices field when inject receives a
 * MallCategoriesFragment, looking the provider up through ARouter by its interface class.
 */
package com.valvodex.mall.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.MallServices

class `MallCategoriesFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type makes this cast throw; the nullable cast on the next line lets the
        // field stay null when no provider is returned.
        val substitute: MallCategoriesFragment = target as MallCategoriesFragment
        substitute.mMallServices = ARouter.getInstance().navigation(MallServices::class.java) as MallServices?
    }
}
