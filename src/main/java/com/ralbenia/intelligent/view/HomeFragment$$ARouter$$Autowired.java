/*
 * Fills a HomeFragment's service fields: inject casts the target and assigns each of five provider
 * fields from ARouter's navigation lookup by interface class. These fields are set only here, so
 * code that reads them relies on inject having run first.
 */
package com.ralbenia.intelligent.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.router.provider.AccountServices;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.router.provider.DeviceShareServices;
import com.base.valvodex.router.provider.MallServices;
import com.base.valvodex.router.provider.MessageServices;

public class HomeFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is stored in this injector's own field, not on the fragment.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a HomeFragment, or this cast throws ClassCastException.
    HomeFragment substitute = (HomeFragment)target;
    substitute.mControlServices = ARouter.getInstance().navigation(ControlServices.class);
    substitute.mAccountServices = ARouter.getInstance().navigation(AccountServices.class);
    substitute.messageServices = ARouter.getInstance().navigation(MessageServices.class);
    substitute.deviceShareServices = ARouter.getInstance().navigation(DeviceShareServices.class);
    substitute.mMallServices = ARouter.getInstance().navigation(MallServices.class);
  }
}
