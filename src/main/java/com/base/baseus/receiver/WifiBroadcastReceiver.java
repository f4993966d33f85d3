/*
 * Listens for Wi-Fi scan-result broadcasts, reads the scan list through WifiOperateManager and
 * hands any non-null list to the callback registered with setScanCallBack.
 */
package com.base.baseus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.base.valvodex.manager.WifiOperateManager;

import java.util.List;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    public IWifiScanCallBack scanCallBack;

    public interface IWifiScanCallBack {
        void onScanResults(List scanResults);
    }

    public void setScanCallBack(IWifiScanCallBack callBack) {
        this.scanCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            // 获取周围WiFi列表
            WifiOperateManager manager = new WifiOperateManager(context);
            List scanResults = manager.getScanResults();
            if (scanResults != null) {
                // scanCallBack must be set before a scan broadcast arrives, or this call throws
                // NullPointerException.
                scanCallBack.onScanResults(scanResults);
            }
        }
    }
}
