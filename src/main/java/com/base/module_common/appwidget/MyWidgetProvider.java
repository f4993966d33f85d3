/*
 * Drives a home-screen widget that shows a Bluetooth device's name and battery level, and turns
 * Bluetooth broadcasts into EventBus events. onReceive sorts adapter, ACL, A2DP, bond and battery
 * broadcasts. A battery value goes straight to WidgetUpdateManager; when a broadcast carries none,
 * a request is enqueued to SmallWidgetService, and the matching reply action is handled in the
 * same switch. Connect and disconnect broadcasts pass through onConnected and onDisconnected,
 * which share two static per-address maps so a state bean is posted once per toggle. For some
 * devices, a static runnable on the main-thread handler polls the bond state before the connection
 * is reported.
 */
package com.base.module_common.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.base.module_common.R;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.manager.WidgetUpdateManager;
import com.base.module_common.service.SmallWidgetService;
import com.valvodex.model.control.ClassicBluetoothStateBean;
import com.valvodex.model.control.ClassicStatueBean;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementation of App Widget functionality.
 */
public class MyWidgetProvider extends AppWidgetProvider {
    public final String logTag="MyWidgetProvider-->";
    /** Battery value meaning no reading was delivered. */
    public final int unsetBattery = -1;
    /**
     * Last battery value and name this object handled. They are set by loadState or by a broadcast
     * and then passed to WidgetUpdateManager.
     */
    public int batteryLevel;
    public String deviceName = "";
    /** Per-address markers: set on the first connect or disconnect event, cleared on a repeated one. */
    public static Map connectedDevices = new HashMap();
    public static Map disconnectedDevices = new HashMap();

    /** Reads the cached connection info from {@link WidgetUpdateManager} into the widget's fields. */
    public final void loadState() {
        Map<String, Object> connectedDeviceInfo = WidgetUpdateManager.getInstance().getConnectedDeviceInfo();
        // The cast needs the stored value to be an Integer. An absent battery gives 0, and an
        // absent name gives an empty string rather than null.
        batteryLevel = connectedDeviceInfo.get("device_battery") == null ? 0 : (int) connectedDeviceInfo.get("device_battery");
        deviceName = connectedDeviceInfo.get("device_name") == null ? "" : connectedDeviceInfo.get("device_name").toString();
    }

    /** Posts connect events to EventBus; the state bean is only posted when the address was not already marked as connected. */
    public final void onConnected(Intent intent) {
        BluetoothDevice connectDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Devices without an address or a name are dropped, so a device that reports no name yet
        // produces no connect events.
        if (connectDevice == null||TextUtils.isEmpty(connectDevice.getAddress())||TextUtils.isEmpty(connectDevice.getName())) {
            return;
        }
        disconnectedDevices.remove(connectDevice.getAddress());
        // Example for one address: an ACL connect followed by an A2DP connect posts the true state
        // bean on the first call, and the second call only clears the marker. A disconnect in
        // between removes the marker, so the next connect posts again.
        if (connectedDevices.containsKey(connectDevice.getAddress()) && Boolean.TRUE.equals(connectedDevices.get(connectDevice.getAddress()))) {
            connectedDevices.remove(connectDevice.getAddress());
        }else{
            connectedDevices.put(connectDevice.getAddress(), Boolean.TRUE);
            EventBus.getDefault().post(new ClassicBluetoothStateBean(connectDevice.getName(), connectDevice.getAddress(), true));
        }
        // Unlike the state bean, the status bean with code 1 is posted on every accepted call.
        EventBus.getDefault().post(new ClassicStatueBean(1, connectDevice));
    }

    /** Posts disconnect events to EventBus; the state bean is only posted when the address was not already marked as disconnected. */
    public final void onDisconnected(Intent intent) {
        BluetoothDevice disconnectDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Only the address is required here, so the state bean may carry a null name.
        if (disconnectDevice == null||TextUtils.isEmpty(disconnectDevice.getAddress())) {
            return;
        }
        connectedDevices.remove(disconnectDevice.getAddress());
        if (disconnectedDevices.containsKey(disconnectDevice.getAddress()) && Boolean.TRUE.equals(disconnectedDevices.get(disconnectDevice.getAddress()))) {
            disconnectedDevices.remove(disconnectDevice.getAddress());
        }else{
            disconnectedDevices.put(disconnectDevice.getAddress(), Boolean.TRUE);
            EventBus.getDefault().post(new ClassicBluetoothStateBean(disconnectDevice.getName(), disconnectDevice.getAddress(), false));
        }

        // The status bean with code 2 is posted on every call that has an address.
        EventBus.getDefault().post(new ClassicStatueBean(2, disconnectDevice));
    }


    /**
     * Static, so one bond poll at a time is tracked for the whole process, and each new poll
     * replaces this handle.
     */
    public static Runnable bondPollTask;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Removing the pending post stops the poll, because each run reschedules itself only through
     * postDelayed.
     */
    public final void cancelBondPoll () {
        if (bondPollTask != null) {
            mainHandler.removeCallbacks(bondPollTask);
        }
    }
    /**
     * Asks SmallWidgetService for the battery level. onReceive handles a reply action that carries
     * widget_battery and widget_name.
     */
    public final void requestBatteryUpdate (Context context){
        Intent intent = new Intent(context, SmallWidgetService.class);
        intent.setAction("job_intent_service_action_request");
        SmallWidgetService.enqueueWork(context, intent);
    }
    /** Polls the bond state every 500 ms while bonding, up to 100 times. */
    public final void watchBonding (BluetoothDevice device, Intent intent) {
        // Stopping any earlier poll first keeps a single chain of posts alive, even when several
        // devices connect in turn.
        cancelBondPoll();
        int bondState = device.getBondState();
        Logger.i("%s state = %d", logTag, bondState);
        // Only BONDING starts a poll. BONDED reports the connection at once, and any other state
        // does nothing.
        if (bondState == BluetoothDevice.BOND_BONDING) {
            bondPollTask = new Runnable() {
                int attempts = 0;
                @Override
                public void run() {
                    int innerState = device.getBondState();
                    Logger.i("%s inner state = %d", logTag, innerState);
                    if (innerState == BluetoothDevice.BOND_BONDED) {
                        cancelBondPoll();
                        onConnected(intent);
                        return;
                    }
                    if (innerState == BluetoothDevice.BOND_NONE) {
                        Logger.i("%s 轮询电容笔配对取消", logTag);
                        cancelBondPoll();
                        return;
                    }
                    // attempts is checked before it is incremented, and the first run happens at
                    // 500 ms with 0. So this branch is reached on the 101st run, about 50.5 s
                    // after the poll began.
                    if (attempts >= 100) {
                        Logger.d("%s 轮询电容笔配对状态超时", logTag);
                        cancelBondPoll();
                        return;
                    }
                    attempts++;
                    // Reposting this same object keeps the attempts count across runs.
                    mainHandler.postDelayed(this, 500);
                }
            };
            mainHandler.postDelayed(bondPollTask, 500);
        } else if (bondState == BluetoothDevice.BOND_BONDED) {
            onConnected(intent);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first dispatches the standard widget actions, such as update, to the
        // callbacks below; the Bluetooth cases run after that.
        super.onReceive(context, intent);
        if (intent==null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)){
            Logger.d(logTag+"[onReceive]:action="+action);
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // Only TURNING_OFF resets the widget to battery 0 and an empty name; all other
                    // adapter states are ignored.
                    if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                        batteryLevel = 0;
                        deviceName = "";
                        WidgetUpdateManager.getInstance().updateWidget(context,batteryLevel,deviceName);
                        Logger.d(logTag+"手机蓝牙已关闭");
                    }
                    break;
                }
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                case "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED": {
                    // -1 means the intent has no battery extra. This value decides further down
                    // between querying the service and updating the widget directly.
                    batteryLevel = intent.getIntExtra("android.bluetooth.device.extra.BATTERY_LEVEL", -1);
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Without a device, deviceName keeps whatever this object held before.
                    if (device!=null) {
                        deviceName = device.getName();
                        if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
                            // DeviceManager decides by name which path a device takes. The two
                            // checks are independent, so a name that matches both gets an
                            // immediate connect report and a bond poll.
                            Boolean isShowConnectedDetailPopupWindow = DeviceManager.INSTANCE.isShowConnectedDetailPopupWindow(deviceName);
                            if (isShowConnectedDetailPopupWindow) {
                                onConnected(intent);
                            }
                            Boolean isShowCapacitivePenConnectedDetailPopupWindow = DeviceManager.INSTANCE.isShowCapacitivePenConnectedDetailPopupWindow(deviceName);
                            if (isShowCapacitivePenConnectedDetailPopupWindow) {
                                watchBonding (device, intent);
                            }
                        }

                    }
                    // Example: an ACL_CONNECTED intent without the battery extra gives -1 here.
                    // The widget is then left unchanged, and the service is queried instead.
                    if (batteryLevel == -1){
                        Logger.d(logTag+"部分手机兼容，主动查询电量");
                        requestBatteryUpdate(context);
                    }else{
                        WidgetUpdateManager.getInstance().updateWidget(context,batteryLevel,deviceName);
                    }

                    Logger.d(logTag+"name:"+deviceName+"    电量:"+batteryLevel);
                    break;
                }
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                    // A missing state extra defaults to DISCONNECTED and is handled as a
                    // disconnect. CONNECTING and DISCONNECTING are only logged.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);

                    Logger.d(logTag+"耳机连接状态值--》"+state);
                    if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED){
                        requestBatteryUpdate(context);
                        if (state == BluetoothProfile.STATE_CONNECTED){
                            onConnected(intent);
                        }else {
                            onDisconnected(intent);
                        }
                    }

                    break;
                }
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only BONDED reports a connection. A missing extra gives -1, which matches no
                    // case.
                    switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)){
                        case BluetoothDevice.BOND_BONDING: {
                            Log.d("Bluetooth", "Pairing with " + device.getName());
                            break;
                        }
                        case BluetoothDevice.BOND_BONDED:{
                            Log.d("Bluetooth", "Paired with " + device.getName());
                            onConnected(intent);
                            break;
                        }
                        case BluetoothDevice.BOND_NONE: {
                            Log.d("Bluetooth", "Not paired with " + device.getName());
                            break;
                        }
                    }

                    break;
                }
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                    // This case reads no battery or name from the intent, so the log shows the
                    // fields as they stand.
                    requestBatteryUpdate(context);
                    Logger.d(logTag+"name:"+deviceName+"      电量:"+batteryLevel);
                    onDisconnected(intent);
                    break;
                }
                case "job_intent_service_action_reply":{
                    Logger.d(logTag +"-->receive service reply");
                    // A missing battery extra gives 0 here, not -1, so the widget shows 0 and no
                    // new query is made.
                    batteryLevel = intent.getIntExtra("widget_battery",0);
                    deviceName = intent.getStringExtra("widget_name");
                    WidgetUpdateManager.getInstance().updateWidget(context,batteryLevel,deviceName);
                    break;
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.d(logTag + "[onUpdate]");
        // The values come from WidgetUpdateManager's stored info, not from a broadcast, so the
        // redraw shows the last stored device.
        loadState();
        // Each widget id gets its own RemoteViews built from the same layout and filled with the
        // same values; an empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.layout_widget);
            WidgetUpdateManager.getInstance().updateWidgetViews(views,context,batteryLevel,deviceName);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * This and the remaining lifecycle callbacks only log after calling the base class.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.d(logTag + "[onEnabled]");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.d(logTag + "[onDisabled]");
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Logger.d(logTag + "[onAppWidgetOptionsChanged]");
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Logger.d(logTag + "[onRestored]");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.d(logTag + "[onDeleted]");
    }

}
