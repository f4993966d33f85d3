/*
 * Maps ten activity classes from com.valvodex.carrecordsdk.ui to paths of the "sdk" group. Keys
 * use the mixed-case segment carRecord, while the stored paths use carrecord, so lookups must
 * follow the key's case. No entry declares parameters or an extra, so every route takes priority
 * -1 and Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valvodex.carrecordsdk.ui.BigImagePreviewActivity;
import com.valvodex.carrecordsdk.ui.CarRecordMainActivity;
import com.valvodex.carrecordsdk.ui.CarRecordOtaActivity;
import com.valvodex.carrecordsdk.ui.CarRecordSettingIndexActivity;
import com.valvodex.carrecordsdk.ui.CarRecordVideoPicActivity;
import com.valvodex.carrecordsdk.ui.ConnectWifiActivity;
import com.valvodex.carrecordsdk.ui.GpsStarReceivingStatusActivity;
import com.valvodex.carrecordsdk.ui.SettingSecondActivity;
import com.valvodex.carrecordsdk.ui.VideoPlayerActivity;
import com.valvodex.carrecordsdk.ui.WifiSettingActivity;

import java.util.Map;

/**
 * Stateless, like the other group tables; repeated calls of loadInto put the same ten entries.
 */
public class ARouter$$Group$$sdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The first path segment, sdk, matches the group argument, which is how every route in this
    // table ties its path to its group.
    atlas.put("/sdk/carRecord/BigImagePreviewActivity", RouteMeta.build(RouteType.ACTIVITY, BigImagePreviewActivity.class, "/sdk/carrecord/bigimagepreviewactivity", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/CarRecordMainActivity", RouteMeta.build(RouteType.ACTIVITY, CarRecordMainActivity.class, "/sdk/carrecord/carrecordmainactivity", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/CarRecordOtaActivity", RouteMeta.build(RouteType.ACTIVITY, CarRecordOtaActivity.class, "/sdk/carrecord/carrecordotaactivity", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/CarRecordSettingIndexActivity", RouteMeta.build(RouteType.ACTIVITY, CarRecordSettingIndexActivity.class, "/sdk/carrecord/carrecordsettingindexactivity", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/CarRecordVideoPicActivity", RouteMeta.build(RouteType.ACTIVITY, CarRecordVideoPicActivity.class, "/sdk/carrecord/carrecordvideopicactivity", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/ConnectWifiActivity", RouteMeta.build(RouteType.ACTIVITY, ConnectWifiActivity.class, "/sdk/carrecord/connectwifiactivity", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/GpsStarReceivingStatusActivity", RouteMeta.build(RouteType.ACTIVITY, GpsStarReceivingStatusActivity.class, "/sdk/carrecord/gpsstarreceivingstatusactivity", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/SettingSecondActivity", RouteMeta.build(RouteType.ACTIVITY, SettingSecondActivity.class, "/sdk/carrecord/settingsecondactivity", "sdk", null, -1, Integer.MIN_VALUE));
    // The key ends in V2, and the imported VideoPlayerActivity is the one in
    // com.valvodex.carrecordsdk.ui, not the class of the same simple name routed by the "my"
    // group. The import decides which class is meant.
    atlas.put("/sdk/carRecord/VideoPlayerActivityV2", RouteMeta.build(RouteType.ACTIVITY, VideoPlayerActivity.class, "/sdk/carrecord/videoplayeractivityv2", "sdk", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk/carRecord/WifiSettingActivity", RouteMeta.build(RouteType.ACTIVITY, WifiSettingActivity.class, "/sdk/carrecord/wifisettingactivity", "sdk", null, -1, Integer.MIN_VALUE));
  }
}
