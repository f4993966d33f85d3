/*
 * Fills the @Autowired field of BoplostSettingsActivity when ARouter.inject runs, finding the
 * ControlServices provider by its type through the router.
 */
package com.ralbenia.intelligent.view.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.base.valvodex.router.provider.ControlServices;

public class BoplostSettingsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BoplostSettingsActivity substitute = (BoplostSettingsActivity)target;
    // This assigns straight to the activity's field, so that field must not be private.
    substitute.controlServices = ARouter.getInstance().navigation(ControlServices.class);
  }
}
