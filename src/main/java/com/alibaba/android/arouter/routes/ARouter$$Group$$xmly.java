package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralbenia.intelligent.view.activity.xmly.XiMaActivity;

import java.util.Map;

public class ARouter$$Group$$xmly implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This is the only route in group "xmly". It carries extra 1, the same flag value used on
    // several account routes.
    atlas.put("/xmly/activities/XiMaActivity", RouteMeta.build(RouteType.ACTIVITY, XiMaActivity.class, "/xmly/activities/ximaactivity", "xmly", null, -1, 1));
  }
}
