/*
 * Keys the same eight implementation classes as the "provider" group by the fully qualified name
 * of a service interface, so a lookup by type finds a class without knowing its path. Here the
 * path stored in each RouteMeta keeps mixed case. It therefore matches the group table's keys, not
 * the lowercased paths stored there.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.base.baseus.router.impl.AccountImpl;
import com.base.baseus.router.impl.BsAiImpl;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.impl.DeviceShareImpl;
import com.base.valvodex.router.impl.MallImpl;
import com.base.valvodex.router.impl.MessageImpl;
import com.base.valvodex.router.impl.StatSDKImpl;
import com.base.valvodex.router.impl.UpgradeImpl;

import java.util.Map;

/**
 * Holds no state; loadInto adds eight entries to the providers map it is given and returns
 * nothing.
 */
public class ARouter$$Providers$$base_valvodex implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Every key names an interface in com.base.valvodex.router.provider, including those for
    // AccountImpl and BsAiImpl, whose classes live under com.base.baseus.router.impl.
    providers.put("com.base.valvodex.router.provider.AccountServices", RouteMeta.build(RouteType.PROVIDER, AccountImpl.class, "/provider/services/AccountServices", "provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.base.valvodex.router.provider.BsAiServices", RouteMeta.build(RouteType.PROVIDER, BsAiImpl.class, "/provider/services/BsAiServices", "provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.base.valvodex.router.provider.ControlServices", RouteMeta.build(RouteType.PROVIDER, ControlImpl.class, "/provider/services/ControlServices", "provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.base.valvodex.router.provider.DeviceShareServices", RouteMeta.build(RouteType.PROVIDER, DeviceShareImpl.class, "/provider/services/DeviceShareServices", "provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.base.valvodex.router.provider.MallServices", RouteMeta.build(RouteType.PROVIDER, MallImpl.class, "/provider/services/MallServices", "provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.base.valvodex.router.provider.MessageServices", RouteMeta.build(RouteType.PROVIDER, MessageImpl.class, "/provider/services/MessageServices", "provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.base.valvodex.router.provider.StatSDKServices", RouteMeta.build(RouteType.PROVIDER, StatSDKImpl.class, "/provider/services/StatSDKServices", "provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.base.valvodex.router.provider.UpgradeServices", RouteMeta.build(RouteType.PROVIDER, UpgradeImpl.class, "/provider/services/UpgradeServices", "provider", null, -1, Integer.MIN_VALUE));
  }
}
