/*
 * Fills ForgetPswActivity's injected field when the router injects it. It first looks up a
 * serialization service, then sets the activity's account service through router navigation.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices

class `ForgetPswActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target of any other class throws ClassCastException at this cast.
    val target: ForgetPswActivity = `object` as ForgetPswActivity
    target.mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java)
  }
}
