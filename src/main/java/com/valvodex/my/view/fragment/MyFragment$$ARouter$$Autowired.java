/*
 * Sets MyFragment's @Autowired field by looking up ControlServices through ARouter.
 * MyFragment.onInitView starts it with ARouter.getInstance().inject(this).
 */
package com.valvodex.my.view.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.router.provider.ControlServices;

public class MyFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a MyFragment, or this cast throws.
    MyFragment substitute = (MyFragment)target;
    substitute.mControlServices = ARouter.getInstance().navigation(ControlServices.class);
  }
}
