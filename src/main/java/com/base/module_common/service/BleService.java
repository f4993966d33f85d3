/*
 * Runs a started foreground service that keeps a notification on screen and, once it receives a
 * start command, listens to the AI chat singleton and to EventBus. Room-state callbacks from the
 * chat singleton update rtcRoomState and roomOpenTime, push the chat room state into the
 * AiDataAnalysisManager, send analytics events, and send the awakened device a close-room
 * Bluetooth command when a room closes or fails to open. Device messages arrive as AwakenAiBean
 * events on the main thread and are matched against fixed command strings. Depending on the match,
 * the service wakes the AI, interrupts it, closes the room, or reacts to a call starting or
 * ending; anything else is queued into the manager as raw data. The static helpers build the
 * notification channels, notifications and pending intents, and start or stop the service; start
 * launches it as a foreground service through ContextCompat.
 */
package com.base.module_common.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.base.baseus.base.AppManager;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.ContextUtil;
import com.base.valvodex.utils.FileUtils;
import com.base.baseus.utils.Utils;
import com.base.module_common.R;
import com.base.module_common.ai.BsChatSingleton;
import com.base.module_common.ai.helper.BsChartHelper;
import com.base.module_common.ai.helper.BtHelper;
import com.base.module_common.ai.helper.RtcRoomCode;
import com.base.module_common.ai.helper.ScoStateHelper;
import com.base.module_common.ai.listener.OnDataReceivedListener;
import com.base.module_common.ai.manager.AiDataAnalysisManager;
import com.base.module_common.ai.model.ChatEventData;
import com.base.module_common.ai.model.ChatRoomState;
import com.base.module_common.ai.model.ChatState;
import com.base.module_common.ai.model.ModelMessage;
import com.base.module_common.ai.model.PlayState;
import com.base.module_common.ai.model.RtcRoomState;
import com.base.module_common.bean.PhoneStateEvent;
import com.base.module_common.enums.PhoneStateEnum;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.util.TimeUtils;
import com.valvodex.model.control.AiDataBean;
import com.valvodex.model.control.AwakenAiBean;
import com.hjq.toast.ToastUtils;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleService extends Service {
    /**
     * Key under which the data listener is added to BsChatSingleton; onDestroy removes the
     * listener with the same key.
     */
    public final String TAG = "BleService";

    /**
     * Created lazily by initDataListener and null until then, so every use below checks it first.
     */
    public AiDataAnalysisManager aiDataManager;
    /**
     * Last room state reported by the chat singleton; onDataReceived passes it with each message
     * to the manager.
     */
    public RtcRoomState rtcRoomState = RtcRoomState.CLOSE;
    /**
     * Wall-clock millis of the last room open; 0 means there is no open session to time.
     */
    public long roomOpenTime = 0;
    /** 是否处于电话通话中 */
    public static boolean isPhoneCalling = false;
    /** 来电前的禁言状态，-1 表示未记录 */
    public int muteChartState = -1;
    
    // 前台服务是否启动失败
    public boolean startFailed = false;

    /**
     * Notification id 1000 is also used in onStartCommand, so each later startForeground call
     * replaces this same notification instead of adding a second one.
     */
    @SuppressLint("ForegroundServiceType")
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            startForeground(1000, buildForegroundNotification(getString(R.string.app_main_name), getString(R.string.ble_service_notification_text)));
        } catch (Exception e) {
            Logger.d(TAG + " onCreate startForeground failed: " + e.getMessage());
            // The flag makes any following onStartCommand stop at once instead of registering
            // listeners.
            startFailed = true;
            // 前台服务启动失败时停止服务
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, because registration happens in onStartCommand, which
        // may never have run or may have failed.
        super.onDestroy();
        // 取消EventBus注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BsChatSingleton.Companion.getInstance().removeDataReceivedListener(TAG);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only as a started service.
        return null;
    }

    @SuppressLint("ForegroundServiceType")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 如果启动失败，不继续执行
        if (startFailed) {
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating a service whose foreground start
            // already failed.
            return START_NOT_STICKY;
        }
        
        if (intent != null) {
            // start() puts already-resolved strings into these extras; if other code starts the
            // service without them, both values are null and the notification has no title or
            // text.
            String title = intent.getStringExtra("BASE_KEY_TITLE_RES");
            String text = intent.getStringExtra("BASE_KEY_TEXT_RES");
            
            try {
                // Replaces the default notification from onCreate with the caller's texts.
                startForeground(1000, buildForegroundNotification(title, text));
            } catch (Exception e) {
                Logger.d(TAG + " onStartCommand startForeground failed: " + e.getMessage());
                startFailed = true;
                // 启动前台服务失败，停止服务
                stopForeground(1);
                stopSelf();
                return START_NOT_STICKY;
            }
            
            // initDataListener is idempotent through its null check. A second start command makes
            // EventBus throw because this instance is already subscribed; the catch only logs it,
            // and the service keeps running.
            try {
                // 初始化数据监听器
                initDataListener();
                
                // 注册EventBus
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                Logger.d(TAG + " onStartCommand initialization failed: " + e.getMessage());
                // 初始化失败也不影响前台服务的运行
            }
        } else {
            // 如果intent为null，使用默认通知
            try {
                startForeground(1000, buildForegroundNotification(getString(R.string.app_main_name), getString(R.string.ble_service_notification_text)));
            } catch (Exception e) {
                Logger.d(TAG + " onStartCommand(null) startForeground failed: " + e.getMessage());
                startFailed = true;
                stopForeground(1);
                stopSelf();
                return START_NOT_STICKY;
            }
            try {
                // 初始化数据监听器
                initDataListener();
                
                // 注册EventBus
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                Logger.d(TAG + " onStartCommand(null) initialization failed: " + e.getMessage());
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }

    /**
     * Builds, but does not post, a battery notification for one device, titled with its model.
     * Tapping it opens the app's launch activity with the device serial number as an extra.
     */
    public static Notification buildBatteryNotification(String deviceSn, String model, String text) {
        Logger.d("buildBatteryNotification model = " + model + ", text = " + text);
        NotificationManagerCompat nm = NotificationManagerCompat.from(ContextUtil.getAppContext());
        // The channel is created only on the first call. A channel's importance cannot be changed
        // after creation, so the value chosen then stays in effect. Below O_MR1 the channel gets
        // IMPORTANCE_MAX; from O_MR1 on it gets IMPORTANCE_LOW.
        if (nm.getNotificationChannel("com.valvodex.blelib.internal.battery_channel_id") == null) {
            int importance;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                importance = NotificationManager.IMPORTANCE_LOW;
            } else {
                importance = NotificationManager.IMPORTANCE_MAX;
            }
            NotificationChannel channel = new NotificationChannel("com.valvodex.blelib.internal.battery_channel_id", "valvodex_battery", importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            nm.createNotificationChannel(channel);
        }

        // The large icon comes from a file cache looked up by model and the file name
        // device_icon.png.
        Bitmap bitmap = FileUtils.loadCachedBitmap(ContextUtil.getContext(), model, "device_icon.png");
        Notification notification = new NotificationCompat.Builder(ContextUtil.getAppContext(), "com.valvodex.blelib.internal.battery_channel_id")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(false)
                .setColor(Color.GRAY)
                .setContentIntent(buildContentPendingIntent(deviceSn))
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(model)
                .setContentText(text)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setLargeIcon(bitmap)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setOngoing(false)
                .setCategory(Notification.CATEGORY_ALARM)
                .build();
        return notification;
    }

    /**
     * Builds the notification shown by startForeground. It uses its own channel with the same
     * importance rule as the battery channel, and tapping it fires a broadcast instead of opening
     * an activity.
     */
    public static Notification buildForegroundNotification(String title, String text) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(ContextUtil.getAppContext());
        if (nm.getNotificationChannel("com.valvodex.blelib.internal.foreground_channel_id") == null) {
            int importance;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                importance = NotificationManager.IMPORTANCE_LOW;
            } else {
                importance = NotificationManager.IMPORTANCE_MAX;
            }
            NotificationChannel channel = new NotificationChannel("com.valvodex.blelib.internal.foreground_channel_id", "valvodex_bluetooth", importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            nm.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(ContextUtil.getAppContext(), "com.valvodex.blelib.internal.foreground_channel_id")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setColor(Color.GRAY)
                .setContentIntent(buildBroadcastPendingIntent())
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(ContextUtil.getAppContext().getResources(), R.mipmap.notification_icon))
                .setOngoing(false)
                .setCategory(Notification.CATEGORY_ALARM)
                .build();
        return notification;
    }

    /**
     * Every device uses request code 1002, so all content intents share one PendingIntent.
     * FLAG_UPDATE_CURRENT lets the last deviceSn passed overwrite the extra.
     */
    public static PendingIntent buildContentPendingIntent(String deviceSn) {
        // Android 12 (S) requires a mutability flag on every PendingIntent, so S and later add
        // FLAG_IMMUTABLE.
        final int pendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Uses the launcher intent of this app's own package, so the tap starts whatever activity
        // the launcher would open.
        Intent intent = ContextUtil.getAppContext().getPackageManager().getLaunchIntentForPackage(ContextUtil.getAppContext().getPackageName());
        intent.putExtra("device_sn", deviceSn);
        PendingIntent contentIntent = PendingIntent.getActivity(ContextUtil.getAppContext(), 1002, intent,
                pendingFlags);
        return contentIntent;
    }

    /**
     * Uses request code 1002 like the content intent, but a broadcast PendingIntent is a different
     * type from an activity one, so the two never replace each other.
     */
    public static PendingIntent buildBroadcastPendingIntent() {
        final int pendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On S and later only FLAG_IMMUTABLE is set; the intent carries no extras, so there is
            // nothing to update.
            pendingFlags = PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        Intent intent = new Intent("com.valvodex.blelib.internal.BLE_SERVICE");
        PendingIntent contentIntent = PendingIntent.getBroadcast(ContextUtil.getAppContext(), 1002, intent,
                pendingFlags);
        return contentIntent;
    }

    /**
     * Resolves both string resources in the caller's context before starting the service, so the
     * service receives plain text. startForegroundService expects the service to call
     * startForeground promptly, which onCreate does.
     */
    public static void start(Context context, @StringRes int title, @StringRes int text) {
        Intent intent = new Intent(context, BleService.class);
        intent.putExtra("BASE_KEY_TITLE_RES", context.getString(title));
        intent.putExtra("BASE_KEY_TEXT_RES", context.getString(text));
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Stopping triggers onDestroy, which unsubscribes from EventBus and removes the chat listener.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, BleService.class));
    }

    /**
     * Creates the manager and registers one listener with the chat singleton. Both run only while
     * aiDataManager is null, so repeated calls add nothing.
     */
    public final void initDataListener() {
        if (aiDataManager == null) {
            aiDataManager = new AiDataAnalysisManager();
            BsChatSingleton.Companion.getInstance().addDataReceivedListener(TAG, new OnDataReceivedListener() {
                @Override
                public void onRoomState(RtcRoomState roomState) {
                    Logger.d(TAG + " onRoomState state = " + roomState);
                    // Stored before branching so that later onDataReceived calls pass the newest
                    // state to the manager.
                    rtcRoomState = roomState;
                    if (roomState == RtcRoomState.OPEN) {
                        roomOpenTime = System.currentTimeMillis();
                        updateChatRoomState(ChatRoomState.READY);
                        //发送ai唤醒耳机埋点
                        if (BtHelper.INSTANCE.getAiAwakenDevice() != null) {
                            BuriedPointUtils.Companion.reportCommonEvent(BtHelper.INSTANCE.getAiAwakenDevice().getModel(),BtHelper.INSTANCE.getAiAwakenDevice().getSn(), "app_device_ai_wakeup");
                        }
                    } else if (roomState == RtcRoomState.CLOSE || roomState == RtcRoomState.OPEN_FAILED) {
                        // CLOSE and OPEN_FAILED are handled the same way: the room is marked
                        // closed and the device is told to close its room.
                        updateChatRoomState(ChatRoomState.CLOSE);
                        // 3、返回开启失败或自动断开状态或主动关闭，都需要蓝牙蓝牙命令关闭当前房间号
                        if (BtHelper.INSTANCE.getAiAwakenDevice() != null) {
                            BtHelper.INSTANCE.closeRtcRoomCommand(BtHelper.INSTANCE.getAiAwakenDevice().getModel(),BtHelper.INSTANCE.getAiAwakenDevice().getSn());
                        }
                    }

                    //如果房间是开启状态，需要在AI通话结束的时候发送埋点
                    if (roomState == RtcRoomState.CLOSE) {
                        if (BtHelper.INSTANCE.getAiAwakenDevice() != null) {
                            try {
                                if (roomOpenTime > 0) {
                                    long dialogTime = System.currentTimeMillis() - roomOpenTime;
                                    //发送ai_use_function_day埋点，记录本次通话时长
                                    long durationSeconds = dialogTime / 1000;
                                    int callTime = TimeUtils.Companion.getDurationLevel(durationSeconds);
                                    String callAgentId = BsChatSingleton.Companion.getInstance().getCurAgentId();
                                    BuriedPointUtils.Companion.reportAiEventWithPayload(BtHelper.INSTANCE.getAiAwakenDevice().getModel(),BtHelper.INSTANCE.getAiAwakenDevice().getSn(), "ai_use_function_day",durationSeconds,callTime,callAgentId);
                                    roomOpenTime = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onCommandReceived(final ModelMessage.CommandId commandId) {
                    // A null command id counts as 0. Every command except the re-answer id is
                    // forwarded over Bluetooth to the awakened device, and only when such a device
                    // exists.
                    if ((commandId.getCommand_id() != null ? commandId.getCommand_id().intValue() : 0) != RtcRoomCode.INSTANCE.getCOMMAND_ID_RE_ANSWER()) {
                        if (BtHelper.INSTANCE.getAiAwakenDevice() != null) {
                            BtHelper.INSTANCE.sentBleCommand(commandId, BtHelper.INSTANCE.getAiAwakenDevice().getSn(), BtHelper.INSTANCE.getAiAwakenDevice().getModel());
                        }
                    }
                }

                @Override
                public void onDataReceived(ChatEventData data) {
                    // Skips the message when the current activity's class is one that
                    // isInterruptSaveMessage flags, or when the business type is 1 or 2. Otherwise
                    // the message goes to the manager together with the current room state.
                    if (!BsChartHelper.INSTANCE.isInterruptSaveMessage(AppManager.getInstance().currentActivity().getClass().getName()) && data.getBusiness_type() != 1 && data.getBusiness_type() != 2 && aiDataManager != null) {
                        aiDataManager.onMessageDataReceived(rtcRoomState, data);
                    }
                }

                // These callbacks are required by the listener interface but are ignored by this
                // service.
                @Override
                public void onLocalAudioPropertiesReport(int vol) {
                }

                @Override
                public void onChatState(ChatState chatState) {

                }

                @Override
                public void onPlayState(PlayState playState) {

                }

                @Override
                public void onAudioDeviceStateChanged(int audioState, int mode) {
                }
            });
        }
    }

    /**
     * Does nothing until initDataListener has created the manager.
     */
    public final void updateChatRoomState(ChatRoomState roomState) {
        if (aiDataManager != null) {
            aiDataManager.updateRoomState(roomState);
        }
    }


    /**
     * Runs on the main thread for every AwakenAiBean posted on EventBus after registration in
     * onStartCommand. The data string decides which branch handles it, and the first match wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwakenAiPopWindow(AwakenAiBean message) throws InterruptedException {
        final boolean isOpenAICommand = BsChartHelper.INSTANCE.isAiCommand(message.getData());
        if (isOpenAICommand) {
            // If the phone and the device support both AI features, the AI wakes unless a call is
            // active. If the phone is supported but the device is not, the room is closed. If the
            // phone is unsupported but the device supports AI, the room is also closed; otherwise
            // nothing happens.
            if (Utils.isAiSupportedPhone()) {
                if (DeviceManager.INSTANCE.isSupportAi(message.getModel()) && DeviceManager.INSTANCE.isSupportPhoneAi(message.getModel())) {
                    if (aiDataManager != null) {
                        if (isPhoneCalling) {
                            Logger.d(TAG + "电话中，无法唤醒AI IS_PHONE_CALLING = " + isPhoneCalling);
                            ToastUtils.show(R.string.str_can_not_ai_conversation);
                        } else {
                            aiDataManager.handelAwakenAiComment(message);
                        }
                    }
                } else {
                    BtHelper.INSTANCE.closeRtcRoomCommand(message.getModel(), message.getSn());
                }
            } else {
                if (DeviceManager.INSTANCE.isSupportAi(message.getModel())) {
                    BtHelper.INSTANCE.closeRtcRoomCommand(message.getModel(), message.getSn());
                }
            }
        } else if ("789B000A2C000005D23C".equals(message.getData()) || "AA2C05".equals(message.getData())) {
            // Interrupts the chat, then moves the manager back to READY only if it was in the
            // INTERRUPT state.
            BsChatSingleton.Companion.getInstance().interrupt();
            if (aiDataManager != null) {
                if (aiDataManager.getRoomState() == ChatRoomState.INTERRUPT) {
                    updateChatRoomState(ChatRoomState.READY);
                }
            }
        } else if ("789B000A2C000006D37C".equals(message.getData()) || "AA2C06".equals(message.getData())) {
            BsChatSingleton.Companion.getInstance().closeRTCRoom();
            updateChatRoomState(ChatRoomState.CLOSE);
        } else if ("789B000A2C00000713BD".equals(message.getData()) || "AA2C07".equals(message.getData())) {//此指令是呼叫事件有关
            // 只有真正的来电才发送来电事件
            if (ScoStateHelper.INSTANCE.isRealPhoneCall()) {
                EventBus.getDefault().post(new PhoneStateEvent(PhoneStateEnum.INCOMING, message.getModel(), message.getSn(), false));
                Logger.d(TAG + "AI_CALL_IN 真正的来电，发送来电事件到AI翻译功能 model / sn = " + message.getModel() + " / " + message.getSn());
            } else {
                Logger.d(TAG + "AI_CALL_IN 疑似APP SCO操作引起，忽略EventBus事件发送");
            }
            if (BtHelper.INSTANCE.needToCheckSeco()) {
                // The isPhoneCalling guard keeps a repeated call-start command from overwriting
                // the saved mute state. The room is closed only when the current activity allows
                // it and is not one that isInterruptSaveMessage flags. The prior mute state is
                // saved as 1 (muted) or 0 (not muted), and then the chat is forced to mute.
                if (!isPhoneCalling) {
                    isPhoneCalling = true;
                    if (BsChartHelper.INSTANCE.isCanCloseRtc(AppManager.getInstance().currentActivity().getClass().getName())&&
                            !BsChartHelper.INSTANCE.isInterruptSaveMessage(AppManager.getInstance().currentActivity().getClass().getName())) {
                        BsChatSingleton.Companion.getInstance().closeRTCRoom();
                        updateChatRoomState(ChatRoomState.CLOSE);
                        if (BsChatSingleton.Companion.getInstance().isMuteChart()) {
                            muteChartState = 1;
                        } else {
                            muteChartState = 0;
                        }
                        Logger.d(TAG + "AI_CALL_IN temMuteChart 01 =" + muteChartState);
                        BsChatSingleton.Companion.getInstance().muteChat(true);
                        Logger.d(TAG + "AI_CALL_IN temMuteChart 02 =" + muteChartState);
                    }
                }
            }
        }else if ("789B000A2C00000817FD".equals(message.getData()) || "AA2C08".equals(message.getData())) {//此指令是呼叫事件有关
            // 只有真正的去电才发送去电事件
            if (ScoStateHelper.INSTANCE.isRealPhoneCall()) {
                EventBus.getDefault().post(new PhoneStateEvent(PhoneStateEnum.OUTGOING, message.getModel(), message.getSn(), false));
                ScoStateHelper.INSTANCE.markAppScoOperationEnd();
                Logger.d(TAG + "AI_CALL_OUT 发送去电事件到AI翻译功能");
            } else {
                Logger.d(TAG + "AI_CALL_OUT 疑似APP SCO操作引起，忽略EventBus事件发送");
            }
            // Cleared in every case, so waking the AI is allowed again after any call-end command.
            isPhoneCalling = false;
            if(!BsChartHelper.INSTANCE.isInterruptSaveMessage(AppManager.getInstance().currentActivity().getClass().getName())){
                Logger.d(TAG + "AI_CALL_OUT temMuteChart 01 =" + muteChartState);
                // Restores only a saved state; for example, 1 restores muteChat(true). Setting the
                // value back to -1 means a second call-end command leaves the mute setting alone.
                if (muteChartState != -1) {
                    BsChatSingleton.Companion.getInstance().muteChat(muteChartState == 1);
                    muteChartState = -1;
                }
            }
        }  else {
            // Any other data is logged. Only strings with one of the two prefixes are queued into
            // the manager, with an empty second field and the device serial number.
            Logger.d("bleDataResponse data = " + message.getData());
            if (message.getData().startsWith("789B") || message.getData().startsWith("AA2F")) {
                if (aiDataManager != null) {
                    aiDataManager.addData(new AiDataBean(message.getData(), "", message.getSn()));
                }
            }
        }
    }
}
