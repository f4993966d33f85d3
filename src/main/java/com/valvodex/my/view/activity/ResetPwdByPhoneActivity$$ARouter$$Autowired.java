/*
 * Fills ResetPwdByPhoneActivity's annotated fields when ARouter.inject runs. phoneNo comes from
 * the launching intent's "phoneNo" extra, and mAccountServices comes from ARouter's service
 * lookup.
 */
package com.valvodex.my.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.router.provider.AccountServices;

public class ResetPwdByPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ResetPwdByPhoneActivity substitute = (ResetPwdByPhoneActivity)target;
    // When the intent has no extras, or the extras lack the key, phoneNo keeps the value it
    // already held.
    substitute.phoneNo = substitute.getIntent().getExtras() == null ? substitute.phoneNo : substitute.getIntent().getExtras().getString("phoneNo", substitute.phoneNo);
    substitute.mAccountServices = (AccountServices) ARouter.getInstance().navigation(AccountServices.class);
  }
}
