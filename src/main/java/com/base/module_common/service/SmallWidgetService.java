/*
 * Background work queue that answers widget refresh requests. Work enqueued with the request
 * action reads the connected device's name and battery level, then broadcasts them to the widget
 * provider under a reply action.
 */
package com.base.module_common.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.base.module_common.appwidget.MyWidgetProvider;
import com.base.module_common.manager.WidgetUpdateManager;
import com.orhanobut.logger.Logger;

import java.util.Map;

/**
 * 小插件的服务
 *
 */
public class SmallWidgetService extends JobIntentService {

    public final String TAG = "small_widget_service";

    public SmallWidgetService() {
    }

    /**
     * JobIntentService runs the enqueued work on a background thread, one intent at a time.
     */
    public static void enqueueWork(Context context, Intent work) {
        //jobServiceId 不能和其他地方共用一个id，有冲突
        enqueueWork(context, SmallWidgetService.class, 1, work);
    }

    /**
     * 读取已连接设备的信息并广播给小插件
     *
     */
    public final void sendWidgetUpdate() {

        // A missing key leaves the defaults in place: battery 0 and an empty name. The cast
        // expects the battery value to be stored as an Integer.
        Map<String, Object> info = WidgetUpdateManager.getInstance().getConnectedDeviceInfo();
        int deviceBattery = 0;
        if (info.get("device_battery") != null) {
            deviceBattery = (int) info.get("device_battery");
        }
        String deviceName = "";
        if (info.get("device_name") != null) {
            deviceName = info.get("device_name").toString();
        }
        Logger.d(TAG + "-->info:" + deviceName + "&&" +deviceBattery);
        // The intent names MyWidgetProvider explicitly, so only that receiver gets the reply.
        Intent intent = new Intent(this, MyWidgetProvider.class);
        intent.setAction("job_intent_service_action_reply");
        intent.putExtra("widget_battery", deviceBattery);
        intent.putExtra("widget_name", deviceName);
        sendBroadcast(intent);
        Logger.d(TAG+ "-->service is done");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG +"-->service onCreate");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Logger.d(TAG + "-->service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Logger.d(TAG + "IntentService is handling intent msg");
        String action = intent.getAction();
        // Only the request action triggers an update; any other action is ignored.
        switch (action) {
            case "job_intent_service_action_request":
                sendWidgetUpdate();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG + "-->service onDestroy");
    }
}
