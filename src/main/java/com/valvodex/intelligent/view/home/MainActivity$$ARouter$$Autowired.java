/*
 * Fills MainActivity's @Autowired service fields when ARouter injects it: inject casts the target
 * to MainActivity and assigns mUpgradeServices and mControlServices by looking each service
 * interface up through ARouter.
 */
package com.valvodex.intelligent.view.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.router.provider.UpgradeServices;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject receives any object other than a MainActivity.
    MainActivity substitute = (MainActivity)target;
    substitute.mUpgradeServices = ARouter.getInstance().navigation(UpgradeServices.class);
    substitute.mControlServices = ARouter.getInstance().navigation(ControlServices.class);
  }
}
