/*
 * ARouter finds this helper by class name and uses it to fill dependencies. inject casts the
 * target to ForgetPswNewActivity and sets mAccountServices to the AccountServices provider that
 * ARouter looks up, so a target of any other type fails the cast.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices

/**
 * ARouter 依赖注入类，按类名查找
 */
class `ForgetPswNewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService : SerializationService? = null;

    override fun inject(target : Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
        val substitute:ForgetPswNewActivity = target as ForgetPswNewActivity;
        substitute.mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java);

    }
}
