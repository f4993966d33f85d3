package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table: names each route group of this module, so that ARouter finds a group's table the
 * first time a path of that group is built.
 */
public class ARouter$$Root$$base_valvodex implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("control_center", ARouter$$Group$$control_center.class);
    routes.put("com", ARouter$$Group$$com.class);
    routes.put("easeui", ARouter$$Group$$easeui.class);
    routes.put("mall", ARouter$$Group$$mall.class);
    routes.put("mimi", ARouter$$Group$$mimi.class);
    routes.put("my", ARouter$$Group$$my.class);
    routes.put("provider", ARouter$$Group$$provider.class);
    routes.put("sdk", ARouter$$Group$$sdk.class);
    routes.put("xmly", ARouter$$Group$$xmly.class);
  }
}
