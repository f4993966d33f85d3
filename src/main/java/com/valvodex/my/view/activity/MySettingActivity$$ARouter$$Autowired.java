/*
 * Injects MySettingActivity's router-managed fields. inject casts the target to MySettingActivity
 * and sets mAccountServices from ARouter's service lookup, so ARouter.inject must run before
 * anything uses that field.
 */
package com.valvodex.my.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.router.provider.AccountServices;

public class MySettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MySettingActivity substitute = (MySettingActivity)target;
    // mAccountServices is the only field on the activity that this injector assigns.
    substitute.mAccountServices = (AccountServices) ARouter.getInstance().navigation(AccountServices.class);
  }
}
