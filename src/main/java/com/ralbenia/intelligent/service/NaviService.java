/*
 * Opens an external map app to guide the user to a device's lost point, building each app's URI
 * and starting an activity from the stored context. Each navigate method returns silently if the
 * context or destination is null. Any exception from building or launching, such as no app
 * handling the URI, is only logged. getMapAppNames reports which known map packages are installed,
 * with their display labels taken from this app's string resources. The singleton keeps the first
 * context it is given.
 */
package com.ralbenia.intelligent.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.base.valvodex.map.MappkNameConstant;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.AppInstalledUtil;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NaviService {
    private static NaviService instance;
    private Context context;

    private NaviService(Context context) {
        this.context = context;
    }

    /**
     * The instance is created once with the first caller's context, and later context arguments
     * are ignored.
     */
    public static NaviService getInstance(Context context) {
        if (instance == null) {
            instance = new NaviService(context);
        }
        return instance;
    }


    /**
     * 百度地图导航
     */
    public void navigateWithBaiduMap(LatLng destinationLatLng) {
        if (context == null || destinationLatLng == null) {
            return;
        }
        try {
            // The origin is the point stored in DeviceInfoModule's latitue and longtitude fields,
            // and the destination is the given point; coord_type=gcj02 declares both in that
            // coordinate system.
            StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction")
                    .append("?coord_type=gcj02")
                    .append("&origin=latlng:")
                    .append(DeviceInfoModule.getInstance().latitue)
                    .append(",")
                    .append(DeviceInfoModule.getInstance().longtitude)
                    .append("|name:")
                    .append(context.getString(R.string.navi_from_origin_label))
                    .append("&destination=latlng:")
                    .append(destinationLatLng.latitude)
                    .append(",")
                    .append(destinationLatLng.longitude)
                    .append("|name:")
                    .append(context.getString(R.string.device_lost_point))
                    .append("&mode=driving").append("&src=")
                    .append(context.getPackageName());
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 导航至指定 AMap 位置。
     */
    public void navigateWithAmap(LatLng destinationLatLng) {
        if (context == null || destinationLatLng == null) {
            return;
        }
        try {
            // dev, m and t are sent as fixed zeros, and only the destination is given, with no
            // origin.
            StringBuilder uriBuilder = new StringBuilder()
                    .append("androidamap://route")
                    .append("?sourceApplication=").append(context.getString(R.string.app_name))
                    .append("&dlat=").append(destinationLatLng.latitude)
                    .append("&dlon=").append(destinationLatLng.longitude)
                    .append("&dname=").append(context.getString(R.string.device_lost_point))
                    .append("&dev=").append(0)
                    .append("&m=").append(0)
                    .append("&t=").append(0);

            Uri uri = Uri.parse(uriBuilder.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 导航到指定 Google 地图位置。
     */
    public void navigateWithGoogleMaps(LatLng destinationLatLng) {
        if (context == null || destinationLatLng == null) {
            return;
        }
        try {
            double latitude = destinationLatLng.latitude;
            double longitude = destinationLatLng.longitude;
            String languageCode = Locale.getDefault().getLanguage();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri mapsUri = Uri.parse("https://maps.google.com/maps?q="
                    + latitude + "," + longitude + "&z=17&hl=" + languageCode);
            intent.setData(mapsUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 导航到指定 TencentMap 位置。
     */
    public void navigateWithQQMap(LatLng destLatLng) {
        if (context == null || destLatLng == null) {
            return;
        }
        try {
            // tocoord takes latitude then longitude, separated by a comma.
            StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                    .append("&to=").append(context.getString(R.string.device_lost_point))
                    .append("&tocoord=").append(destLatLng.latitude).append(",")
                    .append(destLatLng.longitude)
                    .append("&referer=").append(context.getString(R.string.app_name));
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * Maps package name to display label, and returns an empty map when the package list or the
     * context is null.
     */
    public Map<String, String> getMapAppNames() {
        Map<String, String> mapApps = new HashMap<>();
        if (MappkNameConstant.Companion.getMapPackageNames() == null || context == null) {
            return mapApps;
        }
        for (String packageName : MappkNameConstant.Companion.getMapPackageNames()) {
            if (!TextUtils.isEmpty(packageName) && AppInstalledUtil.isAppInstalled(packageName)) {
                // The resource name is derived from the package name, so "a.b.c" looks up the
                // string "a_b_c". When no such resource exists, getIdentifier returns 0 and
                // getString throws NotFoundException, which is caught so that package is left out.
                String appName = packageName.toLowerCase().replace(".", "_");
                try {
                    int appNameId = context.getResources().getIdentifier(appName, "string", context.getPackageName());
                    String name = context.getResources().getString(appNameId);
                    mapApps.put(packageName, name);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        return mapApps;
    }
}
