/*
 * Drives a home-screen widget that shows a Bluetooth headset's battery level and name.
 * updateWidget inflates layout_widget, fills it through updateWidgetViews, which colors and fills
 * the battery views, strips the brand and product words from the name and attaches a launch
 * intent, then pushWidgetUpdate sends it to every MyWidgetProvider instance. Separate helpers read
 * connection state and battery through reflection on BluetoothAdapter and BluetoothDevice,
 * returning false or an empty map on failure. The class holds only final constants, so the shared
 * instance carries no state between calls.
 */
package com.base.module_common.manager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.base.baseus.base.application.BaseApplication;
import com.base.module_common.R;
import com.base.module_common.appwidget.MyWidgetProvider;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.orhanobut.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WidgetUpdateManager {
    public   WidgetUpdateManager(){}
    /**
     * Used as the max of every progress bar, so battery values are read as percentages from 0 to
     * 100.
     */
    public  final int maxProgress = 100;
    public  final String percentSign = "%";
    public  final String brandName = "Valvodex";
    public  final String productName = "Bowie";
    /**
     * Eager shared instance. The public constructor still allows others, but they differ in
     * nothing because every field is a final constant.
     */
    public static WidgetUpdateManager instance = new WidgetUpdateManager();
    public static WidgetUpdateManager getInstance(){
        return instance;
    }

    /**
     * Returns a map with "device_name" (String) and "device_battery" (Integer) for the first
     * bonded wearable headset that reports connected with battery above 0. The map is empty when
     * the adapter is not connected, Bluetooth is off, nothing matches or any exception occurs.
     */
    public Map getConnectedDeviceInfo(){
        Map map = new HashMap();
        BluetoothAdapter adapter =
                ((BluetoothManager) BaseApplication.getCompanionContext().getSystemService(
                        Context.BLUETOOTH_SERVICE)).getAdapter();
        try {
            // A null parameter-type array looks up the no-argument overload.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", null);
            method.setAccessible(true);
            //若BluetoothAdapter.getConnectionState = 2 则表示设备已经连接 否则 未连接
            int state = (int) method.invoke(adapter, null);
            if (state != BluetoothAdapter.STATE_CONNECTED) {
                Logger.d("No Connected Bluetooth Devices Found");
                return map;
            }
            // Bonded devices are only scanned when ClassBt reports Bluetooth enabled; otherwise
            // the empty map is returned.
            if (ClassBt.getInstance().isBluetoothEnabled()) {
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                for (BluetoothDevice device : pairedDevices) {
                    // Only devices whose class is wearable headset are examined; every other class
                    // falls through the switch untouched.
                    switch (device.getBluetoothClass().getDeviceClass()){
                        case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                            Method getBatteryLevelMethod;
                            //请注意：实际上，以下调用隐藏API。
                            getBatteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel",null);
                            getBatteryLevelMethod.setAccessible(true);
                            Method isConnectedMethod;
                            isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected",null);
                            isConnectedMethod.setAccessible(true);
                            boolean isConnected = (boolean) isConnectedMethod.invoke(device, null);
                            int batteryLevel = (int) getBatteryLevelMethod.invoke(device, null);
                            // Requiring both conditions skips bonded headsets that are out of
                            // range and ones reporting zero or negative battery.
                            if (batteryLevel > 0 && isConnected){   //判断有连接过的耳机 且返回的电量数正常 则返回耳机名称和电量数
                                String deviceName = device.getName();
                                Logger.d("设备:" + deviceName + "    电量:" + batteryLevel);
                                map.put("device_name",deviceName);
                                map.put("device_battery",batteryLevel);
                                return map;
                            }
                            // This break only leaves the switch, so the loop moves on to the next
                            // bonded device.
                            break;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取 PendingIntent，点击 widget 时启动 App 主界面
     */
    public final PendingIntent createLaunchPendingIntent(Context context) {
        // The same fixed package's launch intent is used no matter which app calls this.
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.valvodex.intelligent");

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12+ 强制要求声明可变性
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // On Android 12 and above the flag is replaced, not combined, so only FLAG_IMMUTABLE
            // applies there and only FLAG_UPDATE_CURRENT below. Request code 0 is shared by every
            // call.
            flags = PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getActivity(
                context,
                0,
                intent,
                flags
        );
    }
    /**
     * 判断设备是否已配对
     */
    public boolean isBonded(BluetoothDevice device) {
        // A null device is rejected before ClassBt is consulted.
        if (device == null) return false;
        return ClassBt.getInstance().isBluetoothEnabled() && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }
    /**
     * Looks only among bonded devices and compares addresses ignoring case, so "aa:bb:cc:dd:ee:ff"
     * matches "AA:BB:CC:DD:EE:FF". Returns false for a missing adapter, an unbonded address or any
     * reflection error.
     */
    public boolean isDeviceConnectedByAddress(String mac) {
        BluetoothManager bluetoothManager = (BluetoothManager) BaseApplication.getCompanionContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            return false;
        }

        BluetoothDevice device = null;

        // 在已配对列表中查找目标设备
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice pairedDevice : pairedDevices) {
            if (pairedDevice.getAddress().equalsIgnoreCase(mac)) {
                device = pairedDevice;
                break;
            }
        }

        if (device == null) {
            return false;
        }

        try {
            // 反射：判断设备是否连接
            Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnectedMethod.setAccessible(true);
            return (boolean) isConnectedMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Any exception, including a null device making invoke throw, yields false.
     */
    public boolean isDeviceConnected(BluetoothDevice device) {
        try {
            // 反射调用隐藏的 isConnected 方法
            Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnectedMethod.setAccessible(true);
            return (boolean) isConnectedMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Unlike isDeviceConnectedByAddress, the address need not be bonded, but checkBluetoothAddress
     * requires uppercase hex, so "aa:bb:cc:dd:ee:ff" returns false here. Only the three reflection
     * exceptions are caught.
     */
    public boolean isAddressConnected(String macAddress) {
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return false;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        try {
            // 反射调用隐藏方法 isConnected()
            Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnectedMethod.setAccessible(true);
            return (boolean) isConnectedMethod.invoke(device);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * 更新耳机电量显示
     */
    public final void updateBatteryViews(Context context, RemoteViews views,
                                    int labelId, int valueId,
                                    int normalProgressId, int lowProgressId,
                                    int battery) {
        // A labelId of 0 means there is no label to recolor. A positive battery shows dark text,
        // "N%" and the normal bar; zero or below shows grey text, "---" and an empty normal bar.
        if (battery > 0) {
            if (labelId != 0)
                views.setTextColor(labelId, context.getColor(R.color.c_111113));
            views.setTextColor(valueId, context.getColor(R.color.c_111113));
            views.setTextViewText(valueId, battery + percentSign);

            views.setViewVisibility(normalProgressId, View.VISIBLE);
            views.setViewVisibility(lowProgressId, View.GONE);

            // For example, battery 8 turns the value red, hides the normal bar and shows the low
            // bar at 8 out of 100.
            if (battery <= 10) {
                views.setTextColor(valueId, context.getColor(R.color.c_fe000a));

                views.setViewVisibility(normalProgressId, View.GONE);
                views.setViewVisibility(lowProgressId, View.VISIBLE);
                views.setProgressBar(lowProgressId, maxProgress,battery, false);
            }
            // The normal bar is set even when it is hidden, so it already holds the value if a
            // later update shows it.
            views.setProgressBar(normalProgressId, maxProgress,battery, false);
        }
        else {
            if (labelId != 0)
                views.setTextColor(labelId, context.getColor(R.color.c_EDEDED));
            views.setTextColor(valueId, context.getColor(R.color.c_EDEDED));
            views.setTextViewText(valueId, "---");

            views.setViewVisibility(normalProgressId, View.VISIBLE);
            views.setViewVisibility(lowProgressId, View.GONE);
            views.setProgressBar(normalProgressId, maxProgress,0, false);
        }
    }


    /**
     * Removes the brand and product words without trimming. For example, brandName + " X2" becomes
     * " X2". When only the product word is present it becomes a single space, while with both
     * present both become empty.
     */
    public final String stripBrandName(String name) {
        if (TextUtils.isEmpty(name)) return "";
        if (name.contains(brandName) && name.contains(productName)) {
            return name
                    .replace(brandName, "")
                    .replace(productName, "");
        } else if (name.contains(brandName)) {
            return name
                    .replace(brandName, "");
        } else if (name.contains(productName)) {
            return name
                    .replace(productName, " ");
        }
        return name;
    }
    /**
     * Updating by ComponentName replaces the views of every placed instance of MyWidgetProvider at
     * once.
     */
    public final void pushWidgetUpdate(Context context, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, MyWidgetProvider.class);

        if (manager != null) {
            manager.updateAppWidget(cn, views);
        }
    }
    /**
     * 小组件对外主要接口
     */
    public void updateWidget(Context context, int battery, String deviceName) {
        // A fresh RemoteViews is built on each call, so every shown field must be set again rather
        // than patched.
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.layout_widget);
        updateWidgetViews(views, context, battery, deviceName);
        pushWidgetUpdate(context, views);
    }

    /**
     * Fills a given RemoteViews without pushing it, so callers can add their own changes before
     * pushWidgetUpdate. The label id is 0, so only the value text and bars are colored.
     */
    public void updateWidgetViews(RemoteViews views,
                                  Context context,
                                  int battery,
                                  String deviceName) {
        // 1. 耳机电量
        updateBatteryViews(context, views,
                0,
                R.id.classic_volume,
                R.id.progress_classic,
                R.id.progress_classic_low_volume,
                battery);
        // 2. 耳机名称
        views.setTextViewText(
                R.id.tv_show_ear_name,
                stripBrandName(deviceName)
        );

        // 3. 设置点击跳转
        views.setOnClickPendingIntent(
                R.id.widget_root, // 小组件根布局ID
                createLaunchPendingIntent(context)
        );
    }
}
