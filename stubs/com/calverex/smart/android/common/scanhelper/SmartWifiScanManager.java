// Stand-in for the device SDK's shared Wi-Fi scanner: runs the system scan and hands its results to the
// registered listeners.
package com.calverex.smart.android.common.scanhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmartWifiScanManager {
    /** Wi-Fi band types of determineWifiType. */
    public static final int TYPE_24G = 1;
    public static final int TYPE_5G = 2;

    private static final List<IThingDataCallback<List<WifiScanBean>>> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<ScanResult> CACHE = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static BroadcastReceiver receiver;

    private SmartWifiScanManager() {
    }

    public static void addWifiScanListener(IThingDataCallback<List<WifiScanBean>> listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeWifiScanListener(IThingDataCallback<List<WifiScanBean>> listener) {
        LISTENERS.remove(listener);
    }

    @SuppressWarnings("deprecation")
    public static synchronized void startScan(Context context) {
        appContext = context.getApplicationContext();
        final WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    deliver(wm);
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        if (wm == null || !wm.startScan()) {
            deliver(wm);
        }
    }

    public static synchronized void stopScan() {
        if (receiver != null && appContext != null) {
            appContext.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    public static void clearWifiCache() {
        CACHE.clear();
    }

    /** Whether the named network was seen on the given band (TYPE_24G or TYPE_5G). */
    public static boolean determineWifiType(Context context, String ssid, int type) {
        for (ScanResult r : results(context)) {
            if (r.SSID != null && r.SSID.equals(ssid)) {
                return bandOf(r.frequency) == type;
            }
        }
        return false;
    }

    static int bandOf(int frequency) {
        return frequency >= 4900 ? TYPE_5G : TYPE_24G;
    }

    static List<ScanResult> results(Context context) {
        if (!CACHE.isEmpty()) {
            return CACHE;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            List<ScanResult> list = wm == null ? null : wm.getScanResults();
            return list == null ? new ArrayList<>() : list;
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }

    static List<WifiScanBean> toBeans(List<ScanResult> results) {
        List<WifiScanBean> beans = new ArrayList<>();
        for (ScanResult r : results) {
            if (r.SSID == null || r.SSID.isEmpty()) {
                continue;
            }
            WifiScanBean bean = new WifiScanBean();
            bean.setSsid(r.SSID);
            bean.setSignalStrengthLevel(WifiManager.calculateSignalLevel(r.level, 5));
            String caps = r.capabilities == null ? "" : r.capabilities;
            bean.setNeedPassword(caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE"));
            bean.setWifiType(bandOf(r.frequency));
            beans.add(bean);
        }
        for (WifiScanBean bean : beans) {
            boolean on24 = false, on5 = false;
            for (WifiScanBean other : beans) {
                if (other.getSsid().equals(bean.getSsid())) {
                    on24 |= other.getWifiType() == TYPE_24G;
                    on5 |= other.getWifiType() == TYPE_5G;
                }
            }
            bean.setWifiFrequencyType(on24 && on5 ? 1 : on5 ? 2 : 0);
        }
        return beans;
    }

    private static void deliver(WifiManager wm) {
        List<ScanResult> list;
        try {
            list = wm == null ? null : wm.getScanResults();
        } catch (SecurityException e) {
            for (IThingDataCallback<List<WifiScanBean>> l : LISTENERS) {
                l.onError("-1", e.getMessage());
            }
            return;
        }
        CACHE.clear();
        if (list != null) {
            CACHE.addAll(list);
        }
        List<WifiScanBean> beans = toBeans(CACHE);
        for (IThingDataCallback<List<WifiScanBean>> l : LISTENERS) {
            l.onSuccess(beans);
        }
    }
}
