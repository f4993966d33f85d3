/*
 * Fills the routed dependency of a ThirdServeLinkActivity. inject looks up SerializationService
 * and ControlServices through ARouter navigation and assigns ControlServices to the activity's
 * mControlServices field. The target must be that activity, or the cast throws.
 */
package com.ralbenia.intelligent.view.activity.third_serve

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

class `ThirdServeLinkActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ThirdServeLinkActivity

    // Field
    substitute.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
  }
}
