/*
 * Runs a started, unbound service that stays in the foreground with a notification whose title and
 * text come from the starting intent. start resolves two string resources, stores the text as
 * extras and calls startForegroundService; onStartCommand reads the extras back and calls
 * startForeground with id 1000. The notification comes from buildNotification, which creates the
 * notification channel the first time it is needed and attaches a broadcast intent that fires when
 * the notification is tapped.
 */
package com.ralbenia.intelligent.service;

import com.ralbenia.intelligent.R;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.base.valvodex.utils.ContextCompatUtils;

public class BleService extends Service {
    private static final int FOREGROUND_SERVICE_ID = 1000;

    private static final String FOREGROUND_CHANNEL_ID = "com.valvodex.blelib.internal.foreground_channel_id";
    private static final String KEY_TITLE = "BASE_KEY_TITLE_RES";
    private static final String KEY_CONTENT = "BASE_KEY_TEXT_RES";
    private static final int CLICK_REQUEST_CODE = 1002;
    private static final String ALARM_ACTION = "com.valvodex.blelib.internal.BLE_SERVICE";

    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("WrongConstant")
    public static Notification buildNotification(String title, String content) {
        //适配8.0设备，需要启设置系统通知渠道
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ContextCompatUtils.getContext());
            // The channel is created only when absent, and Android fixes a channel's importance
            // once it exists, so changing the values below does not affect devices that already
            // have the channel.
            if (notificationManagerCompat.getNotificationChannel(FOREGROUND_CHANNEL_ID) == null) {
                // API 26 gets maximum importance; API 27 and later get low importance.
                int importance = NotificationManagerCompat.IMPORTANCE_MAX;
                if (Build.VERSION.SDK_INT >= 27) {
                    importance = NotificationManagerCompat.IMPORTANCE_LOW;
                }
                NotificationChannel notificationChannel = new NotificationChannel(FOREGROUND_CHANNEL_ID,
                        "valvodex_bluetooth", importance);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.enableVibration(false);
                notificationManagerCompat.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextCompatUtils.getContext(),
                FOREGROUND_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setColor(Color.GRAY)
                .setContentIntent(createContentIntent());
        // The launcher icon serves as both the small icon and the decoded large icon.
        int res = R.mipmap.ic_launcher;
        builder.setSmallIcon(res).setContentTitle(title).setContentText(content).setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(ContextCompatUtils.getContext().getResources(), res)).setOngoing(false)
                .setCategory(NotificationCompat.CATEGORY_ALARM);
        return builder.build();
    }

    private static PendingIntent createContentIntent() {
        Intent intent = new Intent(ALARM_ACTION);
        // FLAG_UPDATE_CURRENT with the fixed request code 1002 makes repeated calls reuse one
        // pending broadcast instead of creating new ones.
        return PendingIntent.getBroadcast(ContextCompatUtils.getContext(), CLICK_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void start(Context context, @StringRes int title, @StringRes int content) {
        Intent intent = new Intent(context, BleService.class);
        // The extras hold resolved text, not resource ids, so the service needs no resource lookup
        // when it starts.
        intent.putExtra(KEY_TITLE, context.getString(title));
        intent.putExtra(KEY_CONTENT, context.getString(content));
        ContextCompat.startForegroundService(context, intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives when the system restarts the sticky service after killing it; no
        // extras exist then, so startForeground is not called.
        if (intent == null) {
            return START_STICKY;
        }

        String title = intent.getStringExtra(KEY_TITLE);
        String content = intent.getStringExtra(KEY_CONTENT);
        // Runs on every start command, so a second call to start replaces the shown notification
        // under the same id.
        startForeground(FOREGROUND_SERVICE_ID, buildNotification(title, content));
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
