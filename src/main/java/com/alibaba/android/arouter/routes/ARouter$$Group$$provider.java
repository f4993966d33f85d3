/*
 * Registers eight service implementation classes under path keys in the "provider" group, as
 * RouteType.PROVIDER entries rather than activities. loadInto only records classes and creates no
 * instances. As in the other groups, each key is mixed case while the path inside the RouteMeta is
 * lowercased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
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
 * Path-keyed table for the "provider" group. It lists the same implementation classes as
 * ARouter$$Providers$$base_valvodex, which keys them by interface name. Keep both in step, or lookup
 * by path and lookup by type will reach different classes.
 */
public class ARouter$$Group$$provider implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // AccountImpl and BsAiImpl come from com.base.baseus.router.impl, and the other six come from
    // com.base.valvodex.router.impl; all of them sit under /provider/services/. No provider
    // declares parameters, and each entry keeps priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/provider/services/AccountServices", RouteMeta.build(RouteType.PROVIDER, AccountImpl.class, "/provider/services/accountservices", "provider", null, -1, Integer.MIN_VALUE));
    atlas.put("/provider/services/BsAiServices", RouteMeta.build(RouteType.PROVIDER, BsAiImpl.class, "/provider/services/bsaiservices", "provider", null, -1, Integer.MIN_VALUE));
    atlas.put("/provider/services/ControlServices", RouteMeta.build(RouteType.PROVIDER, ControlImpl.class, "/provider/services/controlservices", "provider", null, -1, Integer.MIN_VALUE));
    atlas.put("/provider/services/DeviceShareServices", RouteMeta.build(RouteType.PROVIDER, DeviceShareImpl.class, "/provider/services/deviceshareservices", "provider", null, -1, Integer.MIN_VALUE));
    atlas.put("/provider/services/MallServices", RouteMeta.build(RouteType.PROVIDER, MallImpl.class, "/provider/services/mallservices", "provider", null, -1, Integer.MIN_VALUE));
    atlas.put("/provider/services/MessageServices", RouteMeta.build(RouteType.PROVIDER, MessageImpl.class, "/provider/services/messageservices", "provider", null, -1, Integer.MIN_VALUE));
    atlas.put("/provider/services/StatSDKServices", RouteMeta.build(RouteType.PROVIDER, StatSDKImpl.class, "/provider/services/statsdkservices", "provider", null, -1, Integer.MIN_VALUE));
    atlas.put("/provider/services/UpgradeServices", RouteMeta.build(RouteType.PROVIDER, UpgradeImpl.class, "/provider/services/upgradeservices", "provider", null, -1, Integer.MIN_VALUE));
  }
}
