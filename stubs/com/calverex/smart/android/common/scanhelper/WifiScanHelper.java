// Stand-in for the device SDK's one-shot Wi-Fi scan helper: runs one system scan through the shared scanner
// (SmartWifiScanManager) and hands its result to the caller once. The scan type picks the SDK's scan
// strategy; the system scan here is the same for every type.
package com.calverex.smart.android.common.scanhelper;

import android.content.Context;

import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.List;

public final class WifiScanHelper {
    private static final WifiScanHelper INSTANCE = new WifiScanHelper();
    private IThingDataCallback<List<WifiScanBean>> pending;

    private WifiScanHelper() {
    }

    public static WifiScanHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void startScanWithType(Context context, int scanType, IThingDataCallback<List<WifiScanBean>> callback) {
        stopScan();
        IThingDataCallback<List<WifiScanBean>> once = new IThingDataCallback<List<WifiScanBean>>() {
            @Override
            public void onSuccess(List<WifiScanBean> result) {
                if (finish(this)) callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (finish(this)) callback.onError(errorCode, errorMessage);
            }
        };
        pending = once;
        SmartWifiScanManager.addWifiScanListener(once);
        SmartWifiScanManager.startScan(context);
    }

    public synchronized void stopScan() {
        if (pending != null) {
            SmartWifiScanManager.removeWifiScanListener(pending);
            pending = null;
        }
    }

    private synchronized boolean finish(IThingDataCallback<List<WifiScanBean>> listener) {
        SmartWifiScanManager.removeWifiScanListener(listener);
        if (pending != listener) {
            return false;
        }
        pending = null;
        return true;
    }
}
