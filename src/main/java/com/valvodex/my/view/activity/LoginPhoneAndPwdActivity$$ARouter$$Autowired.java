/*
 * ARouter injector for LoginPhoneAndPwdActivity. inject casts its target, so any other object
 * throws ClassCastException. It fills mAccountServices by looking up AccountServices through
 * ARouter navigation, and it also fetches a SerializationService into its own field.
 */
package com.valvodex.my.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.router.provider.AccountServices;

public class LoginPhoneAndPwdActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginPhoneAndPwdActivity substitute = (LoginPhoneAndPwdActivity)target;
    substitute.mAccountServices = ARouter.getInstance().navigation(AccountServices.class);
  }
}
