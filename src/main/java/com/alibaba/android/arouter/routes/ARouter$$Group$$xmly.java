/*
 * Routes six activity classes from com.ralbenia.intelligent.view.activity.xmly under group "xmly",
 * with no declared parameters and priority -1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralbenia.intelligent.view.activity.xmly.AlbumSettingActivity;
import com.ralbenia.intelligent.view.activity.xmly.ListenXiMaActivity;
import com.ralbenia.intelligent.view.activity.xmly.PlayerTimeSettingActivity;
import com.ralbenia.intelligent.view.activity.xmly.SelectAlbumActivity;
import com.ralbenia.intelligent.view.activity.xmly.TimeSettingDetailActivity;
import com.ralbenia.intelligent.view.activity.xmly.XiMaActivity;

import java.util.Map;

/**
 * Stateless; loadInto puts the same six distinct entries on every call, so their order has no
 * effect on the resulting atlas.
 */
public class ARouter$$Group$$xmly implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The routes of group "xmly" carry extra 1, the same flag value used on several account routes.
    atlas.put("/xmly/activities/XiMaActivity", RouteMeta.build(RouteType.ACTIVITY, XiMaActivity.class, "/xmly/activities/ximaactivity", "xmly", null, -1, 1));
    // As in the other groups, the key keeps mixed case while the stored path is lowercased, for
    // example ximaactivity for XiMaActivity.
    atlas.put("/xmly/activities/AlbumSettingActivity", RouteMeta.build(RouteType.ACTIVITY, AlbumSettingActivity.class, "/xmly/activities/albumsettingactivity", "xmly", null, -1, 1));
    atlas.put("/xmly/activities/ListenXiMaActivity", RouteMeta.build(RouteType.ACTIVITY, ListenXiMaActivity.class, "/xmly/activities/listenximaactivity", "xmly", null, -1, 1));
    atlas.put("/xmly/activities/PlayerTimeSettingActivity", RouteMeta.build(RouteType.ACTIVITY, PlayerTimeSettingActivity.class, "/xmly/activities/playertimesettingactivity", "xmly", null, -1, 1));
    atlas.put("/xmly/activities/SelectAlbumActivity", RouteMeta.build(RouteType.ACTIVITY, SelectAlbumActivity.class, "/xmly/activities/selectalbumactivity", "xmly", null, -1, 1));
    atlas.put("/xmly/activities/TimeSettingDetailActivity", RouteMeta.build(RouteType.ACTIVITY, TimeSettingDetailActivity.class, "/xmly/activities/timesettingdetailactivity", "xmly", null, -1, 1));
  }
}
