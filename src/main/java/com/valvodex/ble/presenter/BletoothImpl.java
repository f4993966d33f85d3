/*
 * Supplies the scan-setup and device-lookup helpers for OnBletoothCallBack, taking device names
 * and UUID maps from the shared BleToolManager singleton. buildScanFilters turns one name into a
 * device-name filter, or uses the manager's scan-name list when the name is empty.
 * buildScanSettings picks a scan mode from whether the app is in the background. getServiceUuid
 * and isDeviceListed look a name up in the manager's maps and lists.
 */
package com.valvodex.ble.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.text.TextUtils;

import com.valvodex.ble.callback.OnBletoothCallBack;
import com.valvodex.ble.manager.BleToolManager;
import com.valvodex.ble.utils.LogUtils;
import com.valvodex.ble.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BletoothImpl implements OnBletoothCallBack {
    public final String logTag = "BletoothImpl";

    @Override
    public List buildScanFilters(String bleName, boolean isFilter) {
        // This list is returned empty when isFilter is false or no names are found, and an empty
        // list adds no name filter to the scan.
        List scanFilters = new ArrayList<>();

        if (isFilter) {
            // An explicit name wins. Only a null or empty name falls back to the manager's names,
            // with one filter per name, so a device matching any of them is reported.
            if (TextUtils.isEmpty(bleName)) {
                List collectDevices = BleToolManager.getInstance().getScanDeviceNames();
                if (collectDevices != null && !collectDevices.isEmpty()) {
                    LogUtils.debug(logTag + "-->" + new Gson().toJson(collectDevices));
                    for (String bleDevice : (List<String>) collectDevices) {
                        ScanFilter bleScanFilter = new ScanFilter.Builder().setDeviceName(bleDevice).build();
                        scanFilters.add(bleScanFilter);
                    }
                }
            } else {
                ScanFilter bleScanFilter = new ScanFilter.Builder().setDeviceName(bleName).build();
                scanFilters.add(bleScanFilter);
            }

        }
        return scanFilters;
    }

    @Override
    public ScanSettings buildScanSettings(Context context, BluetoothAdapter adapter) {
        ScanSettings.Builder builder;
        // Foreground scans use the low-power mode and background scans use the low-latency mode.
        if (!Utils.isAppInBackground(context)) {
            //前台
            builder = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        } else {
            //后台
            builder = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

        }

        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES); // 定义 蓝牙LE扫描的回调类型
        //设置蓝牙LE扫描滤波器硬件匹配的匹配模式
        builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);

        //是否支持批处理扫描
        if (adapter.isOffloadedScanBatchingSupported()) {
            // A zero report delay delivers each result at once instead of in batches. It is set
            // only when the adapter reports offloaded batching support.
            builder.setReportDelay(0L);
        }
        return builder.build();
    }

    @Override
    public void enableBluetooth(BluetoothAdapter adapter) {
        // A null adapter is treated as a device without Bluetooth, and nothing is enabled.
        if (adapter != null) {
            //打开蓝牙
            if (!adapter.isEnabled()) {
                adapter.enable();
            }
            LogUtils.debug(logTag + "-->蓝牙已打开");
        } else {
            //设备不支持蓝牙
            LogUtils.debug(logTag + "-->设备不支持蓝牙");
        }
    }

    @Override
    public String getServiceUuid(String bleName) {
        if (TextUtils.isEmpty(bleName)) {
            return "";
        }
        Map<String, String> uuids = BleToolManager.getInstance().getUuidMap().get(bleName);
        // A missing name, an unknown device or an empty service_uuid entry all give an empty
        // string, so callers check for empty rather than null. Otherwise the stored value is
        // returned upper-cased.
        if (uuids == null || TextUtils.isEmpty(uuids.get("service_uuid"))) {
            return "";
        }
        return uuids.get("service_uuid").toUpperCase();
    }

    @Override
    public boolean isDeviceListed(String bleName) {
        // This reads the manager's collected names, a different list from the scan names used for
        // filters. A null or empty list gives false.
        List collectDevices = BleToolManager.getInstance().getCollectedDeviceNames();
        if (collectDevices != null && !collectDevices.isEmpty()) {
            if (collectDevices.contains(bleName)) {
                return true;
            }
        }

        return false;
    }
}
