/*
 * Fills the @Autowired fields of MessageCenterDetailActivity when ARouter injects it: the
 * MessageServices provider is fetched by type, and msgType is read from the launching intent.
 */
package com.valvodex.my.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.router.provider.MessageServices;

public class MessageCenterDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MessageCenterDetailActivity substitute = (MessageCenterDetailActivity)target;
    substitute.messageServices = ARouter.getInstance().navigation(MessageServices.class);
    // When the intent has no msgType extra, the field's current value is the default, so the field
    // is left unchanged.
    substitute.msgType = substitute.getIntent().getIntExtra("msgType", substitute.msgType);
  }
}
