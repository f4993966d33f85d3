/*
 * Fills the service fields of a FeedBackDevicesActivity. inject casts the target to that activity,
 * asks ARouter for the AccountServices, MessageServices and ControlServices providers, and assigns
 * each one to the matching field.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.MessageServices

class `FeedBackDevicesActivity$$ARouter$$Autowired` : ISyringe {
    
    private var serializationService: SerializationService? = null

    /**
     * The activity's service fields hold the looked-up providers only after this has run.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        //获取生成的target类，强制转换为目标类型
        val substitute = target as FeedBackDevicesActivity
        val mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java)
        substitute.mAccountServices = mAccountServices
        val mMessageServices = ARouter.getInstance().navigation(MessageServices::class.java)
        substitute.mMessageServices = mMessageServices
        val mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
        substitute.mControlServices = mControlServices
    }
}
