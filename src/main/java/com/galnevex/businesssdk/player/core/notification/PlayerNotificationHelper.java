/*
 * Builds the playback notification and connects it to a player, a media session and a
 * caller-supplied listener. Setup, run from the constructor, leaves the manager null when
 * notifications are switched off, on API 34 and above, or on any exception, and every later method
 * checks for that null. Setup also records whether the notification library accepts
 * ExoControlDispatcher; setPlayer reads that flag and, when it is false, wraps the player in a
 * proxy that debounces next/previous and routes them and play/pause into the app's own
 * controllers. Every wrapped player then gets an outer proxy that always reports seek-to-previous
 * and seek-to-next as available, so the notification can show those buttons.
 */
package com.galnevex.businesssdk.player.core.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.galnevex.businesssdk.R;
import com.galnevex.businesssdk.StringBuilderFactory;
import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.player.core.exo.ExoControlDispatcher;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.util.NativePlaybackGate;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PlayerNotificationHelper {

    private final Context context;
    private final MediaSessionCompat mediaSession;
    private final String channelId;
    private final int notificationId;
    /**
     * May be null; only posted notifications are forwarded to it, cancellations are only logged.
     */
    private final NotificationListener listener;

    private PlayerNotificationManager playerNotificationManager;
    public CustomMediaDescriptionAdapter customMediaDescriptionAdapter;
    /**
     * Set by setupPlayerNotificationManager and read by setPlayer; when setup exits early the
     * manager is null and setPlayer never reads this flag.
     */
    private boolean isControlDispatcherSupported = true;
    private Player currentPlayer;
    // Command numbering differs between player library versions, so the values are read at runtime.
    private static final int CMD_SEEK_PREVIOUS = commandConstant("COMMAND_SEEK_TO_PREVIOUS", "COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM", 5);
    /**
     * Resolved once at class load by commandConstant; 5 and 6 are used only when neither field
     * name can be read from Player.
     */
    private static final int CMD_SEEK_NEXT = commandConstant("COMMAND_SEEK_TO_NEXT", "COMMAND_SEEK_TO_NEXT_MEDIA_ITEM", 6);



    public interface NotificationListener {
        void onNotificationPosted(int id, Notification notification);
    }

    public PlayerNotificationHelper(Context context,
                                    MediaSessionCompat mediaSession,
                                    String channelId,
                                    int notificationId,
                                    NotificationListener listener) {
        this.context = context;
        this.mediaSession = mediaSession;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.listener = listener;
        // Created before setup because the builder takes the adapter; setup must also follow all
        // field assignments, as it reads mediaSession, channelId, notificationId and listener.
        customMediaDescriptionAdapter = new CustomMediaDescriptionAdapter(context);
        setupPlayerNotificationManager();
    }

    /**
     * Android 兼容性处理：通过 Proxy 拦截 Player 方法，强制执行逻辑
     */
    private Player createCompatibilityPlayerWrapper(Player player) {
        return (Player) Proxy.newProxyInstance(
                player.getClass().getClassLoader(),
                new Class[]{Player.class},
                new InvocationHandler() {
                    // Per-proxy, per-direction timestamps, so next and previous debounce
                    // independently; starting at 0 lets the first click always pass.
                    private long lastNextClickTime = 0;
                    private long lastPrevClickTime = 0;
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();

                        // 防抖处理
                        if (methodName.startsWith("seekToNext") || methodName.startsWith("seekToPrevious")) {
                            // startsWith matches the seekToNext and seekToPrevious methods and
                            // also their MediaItem variants.
                            long currentTime = System.currentTimeMillis();
                            boolean isNext = methodName.contains("Next");
                            long lastClickTime = isNext ? lastNextClickTime : lastPrevClickTime;

                            // 设置 500ms 防抖间隔，防止连续多次触发
                            if (currentTime - lastClickTime < 500) {
                                // Example: clicks at 1000, 1300 and 1600 ms: 1300 is dropped (300
                                // < 500) and does not move the timestamp, so 1600 passes (600
                                // since 1000).
                                Logger.d("PlayerNotificationHelper", StringBuilderFactory.create("Proxy: Ignoring fast ").append(isNext ? "next" : "prev").append(" click").toString());
                                return null;
                            }

                            if (isNext) lastNextClickTime = currentTime;
                            else lastPrevClickTime = currentTime;

                            Logger.i("PlayerNotificationHelper", "Intercepted " + methodName + " via Proxy");
                            // Accepted clicks become commands sent through CommandFactory, and the
                            // wrapped player's own seek method is never called; returning null
                            // suits these void methods.
                            CommandFactory.getInstance(context).sendCommand(isNext ? "com.fmxos.player.next" : "com.fmxos.player.pre");
                            return null; // 阻断后续执行
                        }

                        // 拦截 play/pause/setPlayWhenReady
                        if ("setPlayWhenReady".equals(methodName) && args != null && args.length > 0) {
                            // A true value is first checked by NativePlaybackGate; when it
                            // rejects, the call stops here and neither FxPlayerManager nor the
                            // wrapped player sees it.
                            boolean playWhenReady = (boolean) args[0];
                            if (playWhenReady) {
                                if (NativePlaybackGate.rejectPlaybackOperation("PlayerNotificationHelper.setPlayWhenReady")) {
                                    return null;
                                }
                                // After FxPlayerManager is told, execution falls through to the
                                // invoke below, so the wrapped player receives the original call
                                // as well.
                                FxPlayerManager.getInstance(context).play();
                            } else {
                                // Pause is never gated.
                                FxPlayerManager.getInstance(context).pause();
                            }
                        } else if ("play".equals(methodName)) {
                            if (NativePlaybackGate.rejectPlaybackOperation("PlayerNotificationHelper.play")) {
                                return null;
                            }
                            FxPlayerManager.getInstance(context).play();
                        } else if ("pause".equals(methodName)) {
                            FxPlayerManager.getInstance(context).pause();
                        }

                        // Every call not returned from above, including play and pause after the
                        // manager call, reaches the real player unchanged.
                        return method.invoke(player, args);
                    }
                }
        );
    }

    /**
     * 通过 Proxy 修改 Player 信息，伪装支持额外的命令
     */
    private Player createNotificationPlayerWrapper(Player player) {
        return (Player) Proxy.newProxyInstance(
                player.getClass().getClassLoader(),
                new Class[]{Player.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();

                        // 1. 伪装 isCommandAvailable
                        if ("isCommandAvailable".equals(methodName) && args != null && args.length == 1) {
                            // Only a single boxed Integer argument is inspected; other commands
                            // fall through to the real player.
                            Object arg0 = args[0];
                            if (arg0 instanceof Integer) {
                                int cmd = (Integer) arg0;
                                if (cmd == CMD_SEEK_PREVIOUS ||
                                        cmd == CMD_SEEK_NEXT) {
                                    // Reported available whatever the real player says, even with
                                    // no previous or next item, so the notification keeps both
                                    // buttons.
                                    return true;
                                }
                            }
                        }

                        // 2. 伪装 getAvailableCommands
                        if ("getAvailableCommands".equals(methodName)) {
                            try {
                                // Example: a real set {A, B} is returned as {A, B,
                                // CMD_SEEK_PREVIOUS, CMD_SEEK_NEXT}; if building fails, control
                                // falls through and the real, unaugmented set is returned.
                                Player.Commands original = player.getAvailableCommands();
                                return new Player.Commands.Builder()
                                        .addAll(original)
                                        .add(CMD_SEEK_PREVIOUS)
                                        .add(CMD_SEEK_NEXT)
                                        .build();
                            } catch (Exception e) {
                                // fallback
                                Logger.w("PlayerNotificationHelper", "getAvailableCommands augment failed, fallback to real");
                            }
                        }

                        // 3. 其他方法透传
                        return method.invoke(player, args);
                    }
                }
        );
    }

    public void setupPlayerNotificationManager() {
        // With notifications off the manager is set to null and nothing else in setup runs.
        if (!PlayerSetting.showNotification()) {
            Logger.w("PlayerNotificationHelper", "Notification display is disabled by configuration");
            playerNotificationManager = null;
            return;
        }

        // On API 34 and above the manager is left null, so this helper builds no notification
        // there.
        if (Build.VERSION.SDK_INT >= 34) {
            Logger.w("PlayerNotificationHelper", "Android 14+ detected, skipping PlayerNotificationManager to avoid BroadcastReceiver security issues");
            playerNotificationManager = null;
            return;
        }
        try {
            int smallIconResId = R.drawable.xm_ic_launcher;
            Integer configuredNotificationIcon = PlayerSetting.getNotificationIconResId();
            // Null or 0 count as unset and keep the bundled launcher icon.
            if (configuredNotificationIcon != null && configuredNotificationIcon != 0) {
                smallIconResId = configuredNotificationIcon;
                Logger.d("PlayerNotificationHelper", "Using configured notification icon: " + smallIconResId);
            } else {
                Logger.d("PlayerNotificationHelper", "Using default notification icon: " + smallIconResId);
            }

            // The adapter supplies title, text, large icon and tap intent; the listener forwards
            // posted notifications to the caller's listener.
            playerNotificationManager = new PlayerNotificationManager.Builder(
                    context,
                    notificationId,
                    channelId,
                    customMediaDescriptionAdapter
            )
                    .setSmallIconResourceId(smallIconResId)
                    .setNotificationListener(new PlayerNotificationManager.NotificationListener() {
                        @Override
                        public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                            Logger.d("PlayerNotificationHelper", "onNotificationCancelled");
                        }

                        @Override
                        public void onNotificationPosted(int notificationId,
                                                         Notification notification,
                                                         boolean ongoing) {
                            Logger.d("PlayerNotificationHelper", "onNotificationPosted");
                            if (listener != null) {
                                listener.onNotificationPosted(notificationId, notification);
                            }
                        }
                    })
                    .build();

            // Called reflectively, so a library version without one of these setters only logs a
            // warning instead of failing setup.
            safeInvoke(playerNotificationManager, "setUseNavigationActions", true);
            safeInvoke(playerNotificationManager, "setUsePlayPauseActions", true);
            safeInvoke(playerNotificationManager, "setUseStopAction", false);

            if (mediaSession != null) {
                // Without a session the notification is built with no session token.
                playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
            }

            try {
                // Class.forName throws if ControlDispatcher is absent and getMethod throws if the
                // setter is absent; both land in the catch and switch setPlayer to the proxy
                // route.
                Method setControlDispatcherMethod = playerNotificationManager.getClass().getMethod("setControlDispatcher",
                        Class.forName("com.google.android.exoplayer2.ControlDispatcher"));
                setControlDispatcherMethod.invoke(playerNotificationManager, new ExoControlDispatcher(this.context));
                isControlDispatcherSupported = true;
                Logger.i("PlayerNotificationHelper", "ExoPlayer version supports ControlDispatcher, set successfully");
            } catch (Exception e) {
                isControlDispatcherSupported = false;
                Logger.w("PlayerNotificationHelper", "ExoPlayer High version detected: setControlDispatcher is missing, will use Player Proxy instead");
            }

            Logger.i("PlayerNotificationHelper", "PlayerNotificationManager created successfully");
        } catch (Exception e) {
            // Any failure here, including one after build, nulls the manager so later calls treat
            // notifications as disabled.
            Logger.e("PlayerNotificationHelper", "Failed to create PlayerNotificationManager", e);
            playerNotificationManager = null;
        }
    }

    private static int commandConstant(String name, String fallbackName, int defaultValue) {
        // Example: if Player has COMMAND_SEEK_TO_NEXT its value is used, otherwise
        // COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, and if reading both fails, the given default.
        for (String fieldName : new String[]{name, fallbackName}) {
            try {
                // getInt(null) reads a static field; a missing field or a non-int type throws and
                // moves on to the next name.
                return Player.class.getField(fieldName).getInt(null);
            } catch (Exception ignored) {
                // try the next name
            }
        }
        return defaultValue;
    }

    private void safeInvoke(Object obj, String methodName, Object arg) {
        try {
            // Boolean maps to primitive boolean so setters taking boolean are found; any other
            // argument must match the parameter type exactly, and a null argument throws here and
            // is only logged.
            Class<?> argClass = arg instanceof Boolean ? boolean.class : arg.getClass();
            Method method = obj.getClass().getMethod(methodName, argClass);
            method.invoke(obj, arg);
        } catch (Exception e) {
            Logger.w("PlayerNotificationHelper", "SafeInvoke failed for method: " + methodName);
        }
    }

    public void setPlayer(Player player) {
        // With no manager nothing is wrapped or stored, not even currentPlayer.
        if (playerNotificationManager != null) {

            // 检查是否需要应用兼容性代理
            Player wrappedPlayer = player;
            if (player != null) {
                try {
                    // The compatibility proxy is the inner layer and the notification proxy the
                    // outer one, so a seekToNext from the notification passes through the outer
                    // invoke into the inner one, where it is debounced and redirected.
                    if (!isControlDispatcherSupported) {
                        wrappedPlayer = createCompatibilityPlayerWrapper(player);
                    }
                    // 应用通知代理（伪装Commands）
                    wrappedPlayer = createNotificationPlayerWrapper(wrappedPlayer);
                    Logger.d("PlayerNotificationHelper", "Player wrapped with Notification Proxy");
                } catch (Exception e) {
                    // If either proxy fails to build, the raw player is used, losing both the
                    // command augmentation and the redirects.
                    Logger.e("PlayerNotificationHelper", "Failed to wrap player with proxy", e);
                    // 如果包装失败，回退到使用原始 player
                    wrappedPlayer = player;
                }
            }

            currentPlayer = wrappedPlayer;
            if (wrappedPlayer != null) {
                playerNotificationManager.setPlayer(wrappedPlayer);
                // Forces the notification to rebuild with the new player.
                playerNotificationManager.invalidate();
            } else {
                // A null player detaches the notification from any player.
                playerNotificationManager.setPlayer(null);
            }
        } else {
            Logger.d("PlayerNotificationHelper", "PlayerNotificationManager is disabled, skipping setPlayer");
        }
    }

    public void updateNotificationTitle(String title) {
        if (playerNotificationManager != null) {
            // Title text is read again from the adapter, which takes it from the current playable,
            // so only an invalidate is issued here.
            playerNotificationManager.invalidate();
        }
    }

    public void release() {
        if (playerNotificationManager != null) {
            // The manager is kept, so a later setPlayer can attach again.
            playerNotificationManager.setPlayer(null);
            currentPlayer = null;
        }
    }
}
