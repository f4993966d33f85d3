/*
 * Runs the audio player as an Android service. It builds a PlayerEngine with its media session,
 * notification helper, audio focus helper and broadcast receiver, restores the cached playlist and
 * saved position, and exposes the engine to other processes through an AIDL binder stub. The stub
 * and both listener classes reach the service only through the static mService reference, so once
 * onDestroy clears it their commands do nothing and their getters return defaults. Engine events
 * pass first through PlayerListenerRecordable, which counts play time, reports it to a
 * PlayRecordable and mirrors progress into playback history. PlayerListenerImpl then fans each
 * event out to remote listeners and saves position and progress in PlayerSetting for the next
 * start.
 */
package com.galnevex.businesssdk.player.core.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.galnevex.businesssdk.db.PlaybackHistoryManager;
import com.galnevex.businesssdk.db.entity.PlaybackHistoryEntity;
import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.IAidlPlayerListener;
import com.galnevex.businesssdk.player.IAidlPlayerService;
import com.galnevex.businesssdk.player.core.HimalayaMediaSessionManager;
import com.galnevex.businesssdk.player.core.PlayerEngine;
import com.galnevex.businesssdk.player.core.PlayerListener;
import com.galnevex.businesssdk.player.core.exo.ExoMediaMetadataProvider;
import com.galnevex.businesssdk.player.core.interceptor.PlayRecordable;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.notification.PlayerNotificationHelper;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.player.util.AudioHelper;
import com.galnevex.businesssdk.player.util.NativePlaybackGate;
import com.galnevex.businesssdk.player.util.PlayCache;
import com.galnevex.businesssdk.player.util.PlaybackResumeSession;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.player.util.PowerUtils;
import com.galnevex.businesssdk.utils.ClassUtil;
import com.galnevex.businesssdk.utils.Logger;

import java.util.List;

public class PlayerService extends Service implements PlayerNotificationHelper.NotificationListener {

    /**
     * Set by initPlayerService and cleared in onDestroy; getService, getPlayCache, the binder stub
     * and both listener classes read service state only through this field, so a null here turns
     * their calls into no-ops or defaults.
     */
    private static PlayerService mService;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver userReceiver;
    private PlayerSetting playerSetting;
    private PlayerEngine playerEngine;
    private PlayerListener playerEngineListener;
    private PlayCache playCache;
    private AudioHelper focusHelper;
    private PlayerServiceStubImpl playerServiceStub;
    /**
     * Fetched in onCreate; wakeLockRelease drops it on every stop path and in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    private ExoMediaMetadataProvider mExoMediaMetadataProvider;
    private HimalayaMediaSessionManager mMediaSessionManager;
    private PlayerNotificationHelper mNotificationHelper;

    /**
     * 外部配置
     */
    public static Class<? extends PlayerInterceptor> playerInterceptorClass;
    /**
     * Both classes are read only when the listener or engine is first built in initPlayerService;
     * if ClassUtil.createFromClass returns null the default implementation is used, and changing
     * them later has no effect on a running service.
     */
    public static Class<? extends PlayRecordable> playRecordableClass;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate, onBind and onStartCommand all call initPlayerService, which builds each part
        // only while its field is still null, so repeated calls reuse what already exists.
        mWakeLock = PowerUtils.getWakeLock(getApplicationContext());
        initPlayerService();
        Logger.d("PlayerService", "local PlayerService onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already built everything, so this call adds nothing new; every binding
        // receives the same stub instance.
        initPlayerService();
        Logger.d("PlayerService", "local PlayerService onBind()");
        return playerServiceStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("PlayerService", "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.d("PlayerService", "local PlayerService onDestroy()");
        // The wake lock and the static reference are cleared first, so binder calls arriving
        // during the rest of teardown see no service and do nothing; only then are the engine
        // stopped and detached, the receiver unregistered and the session and notification
        // released.
        wakeLockRelease();
        mWakeLock = null;
        mService = null;
        stopForeground(true);
        if (focusHelper != null) {
            focusHelper.destroy();
        }
        if (playerEngine != null) {
            playerEngine.stop();
            playerEngine.setListener(null);
            playerEngine = null;
        }

        if (userReceiver != null) {
            unregisterReceiver(userReceiver);
            userReceiver = null;
        }
        if (mMediaSessionManager != null) {
            mMediaSessionManager.release();
        }
        if (mNotificationHelper != null) {
            mNotificationHelper.release();
        }
        // The field is typed as PlayerListener, so the instanceof check guards the cast; killing
        // the callback list unregisters every remote listener at once.
        if (playerEngineListener instanceof PlayerListenerImpl) {
            ((PlayerListenerImpl) playerEngineListener).releaseAidlPlayerListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task stops playback and drops the foreground notification, but the
        // service itself is not stopped here.
        releasePlayer();
    }

    /**
     * Stops the engine but keeps it and its playlist, and leaves the wake lock as it is, unlike
     * the stop paths in triggerEvent and the stub, which also release it.
     */
    public void releasePlayer() {
        if (playerEngine != null) {
            playerEngine.stop();
        }
        stopForeground(true);
    }

    private void initPlayerService() {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and later the placeholder foreground notification is posted on each
            // initialisation, before any other part is built.
            createForegroundNotification();
        }

        // mService must be set before the listener is created, because PlayerListenerRecordable's
        // field initializer reads mService to load the saved progress; swapping these steps would
        // throw a NullPointerException on first start.
        mService = this;
        if (playerServiceStub == null) {
            playerServiceStub = new PlayerServiceStubImpl();
        }
        if (playerEngineListener == null) {
            // The recordable listener wraps the configured PlayRecordable and extends
            // PlayerListenerImpl, so one object does both the accounting and the remote
            // broadcasting.
            PlayRecordable recordable = ClassUtil.createFromClass(playRecordableClass);
            if (recordable == null) {
                recordable = new PlayRecordable.DefaultPlayRecordable();
            }
            playerEngineListener = new PlayerListenerRecordable(recordable);
        }
        if (playCache == null) {
            playCache = new PlayCache(this);
        }
        if (playerSetting == null) {
            playerSetting = PlayerSetting.getInstance(this);
        }

        if (mExoMediaMetadataProvider == null) {
            mExoMediaMetadataProvider = new ExoMediaMetadataProvider(this);
        }

        // The session manager is built only when PlayerSetting enables media sessions; the
        // notification helper and the engine then receive null in place of a session.
        if (mMediaSessionManager == null && PlayerSetting.isUseMediaSession()) {
            mMediaSessionManager = new HimalayaMediaSessionManager(this);
        }

        if (mNotificationHelper == null) {
            // The helper gets the same channel id and notification id as the placeholder
            // notification, and this service as its listener, so its notifications come back
            // through onNotificationPosted.
            mNotificationHelper = new PlayerNotificationHelper(this,
                    mMediaSessionManager != null ? mMediaSessionManager.getMediaSession() : null,
                    "XM_BUSINESS_PLAYER_SERVICE_CHANNEL_ID",
                    666, this);
        }

        if (playerEngine == null) {
            PlayerInterceptor interceptor = ClassUtil.createFromClass(playerInterceptorClass);
            if (interceptor == null) {
                interceptor = new PlayerInterceptor.DefaultPlayerInterceptor();
            }
            // The engine starts in the playback mode saved in PlayerSetting; setPlaybackMode in
            // the stub writes that setting so the choice carries over to the next engine.
            playerEngine = new PlayerEngineImpl(this,
                    mMediaSessionManager != null ? mMediaSessionManager.getMediaSession() : null,
                    playerSetting.getPlaybackMode(), interceptor, mNotificationHelper, mExoMediaMetadataProvider);
            playerEngine.setListener(playerEngineListener);

            // Restore step: the cached list is loaded, the saved index selected without starting
            // playback, and the saved progress, kept in seconds, is scaled for seekTo; a saved 95
            // seconds seeks to 95000 ms. seekToId then receives the id of the track that progress
            // was recorded for.
            if (playCache.getPlayableList() != null) {
                playerEngine.setPlaylist(playCache.getPlayableList());
                int position = playerSetting.getPlaylistPosition();
                playerEngine.skipTo(position, false);
                playerEngine.seekTo(playerSetting.getPlayProgress() * 1000);
                playerEngine.seekToId(playerSetting.getPlayProgressId());
            }
        }
        if (focusHelper == null) {
            // The cast holds because the engine is always built as PlayerEngineImpl in this class;
            // the engine and the focus helper each hold a reference to the other.
            focusHelper = new AudioHelper(getApplicationContext(), playerEngine);
            ((PlayerEngineImpl) playerEngine).setAudioFocus(focusHelper);
        }
        if (userReceiver == null) {
            userReceiver = new MediaButtonIntentReceiver();
            // From API 33 a receiver registered at runtime must say whether it is exported;
            // RECEIVER_EXPORTED lets broadcasts with this action arrive from other apps.
            if(SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
                registerReceiver(userReceiver, new IntentFilter("com.galnevex.businesssdk.player"), RECEIVER_EXPORTED);
            }else {
                registerReceiver(userReceiver, new IntentFilter("com.galnevex.businesssdk.player"));
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createForegroundNotification() {
        // The channel has low importance and the notification has no sound or vibration and alerts
        // only once; any exception is logged so a failed notification does not stop
        // initialisation.
        try {
            //适配8.0及以上 开启前台服务
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    "XM_BUSINESS_PLAYER_SERVICE_CHANNEL_ID",
                    "播放服务",
                    NotificationManager.IMPORTANCE_LOW);
            mManager.createNotificationChannel(channel);
            startForeground(666, new NotificationCompat.Builder(this, "XM_BUSINESS_PLAYER_SERVICE_CHANNEL_ID")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVibrate(null)
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .build());
        } catch (Exception e) {
            Logger.e("PlayerService", "Create notification failed", e);
        }
    }

    private void setAidlPlayerListener(IAidlPlayerListener listener) {
        Logger.v("PlayerService setAidlPlayerListener()", listener, playerEngineListener);
        // The cast relies on initPlayerService having built a PlayerListenerRecordable, a subclass
        // of PlayerListenerImpl; a null listener is ignored there, and each non-null one is added
        // alongside earlier ones rather than replacing them.
        if (playerEngineListener != null) {
            ((PlayerListenerImpl) playerEngineListener).setAidlPlayerListener(listener);
        }
    }

    private boolean shouldBlockPlaybackCommand(String triggerType) {
        // Only play, toggle, next and previous are checked against NativePlaybackGate, and a true
        // result from it drops the command; pause and stop are never gated, so they always reach
        // the engine.
        if (!("com.fmxos.player.play".equals(triggerType)
                || "com.fmxos.player.toggle".equals(triggerType)
                || "com.fmxos.player.next".equals(triggerType)
                || "com.fmxos.player.pre".equals(triggerType))) {
            return false;
        }
        return NativePlaybackGate.rejectPlaybackOperation("PlayerService." + triggerType);
    }

    private void triggerEvent(String triggerType) {
        if (triggerType == null) {
            return;
        }
        if (shouldBlockPlaybackCommand(triggerType)) {
            return;
        }
        // Any action not listed here falls through the switch and does nothing.
        switch (triggerType) {
            case "com.fmxos.player.play":
                playerEngine.play();
                break;
            case "com.fmxos.player.toggle":
                playerEngine.toggle();
                break;
            case "com.fmxos.player.pause":
                playerEngine.pause();
                break;
            case "com.fmxos.player.stop":
                playerEngine.stop();
                // Stopping also leaves the foreground state and releases the wake lock, matching
                // stop in the binder stub.
                if (getService() != null) {
                    //解除前台服务
                    stopForeground(true);
                    getService().wakeLockRelease();
                }
                break;
            case "com.fmxos.player.next":
                playerEngine.next();
                break;
            case "com.fmxos.player.pre":
                playerEngine.prev();
                break;
        }
    }

    private void wakeLockAcquire() {
        if (mWakeLock != null) {
            try {
                Logger.d("PlayerService", "wakeLockAcquire");
                // Acquired without a timeout, so it stays held until wakeLockRelease; a failure is
                // only printed.
                mWakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void wakeLockRelease() {
        // isHeld and release run under one class-wide lock, so two callers cannot both see the
        // lock held and both release it.
        synchronized (PlayerService.class) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                try {
                    Logger.d("PlayerService", "wakeLockRelease");
                    mWakeLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("PlayerService", "onStartCommand() action = " + (intent == null ? "null" : intent.getAction()));
        // A null intent, as the system passes when it restarts a sticky service, skips
        // initialisation and command handling and returns the default start mode.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        initPlayerService();
        triggerEvent(intent.getAction());
        // START_STICKY asks the system to recreate the service after it is killed; the intent's
        // action is treated as a playback command.
        return START_STICKY;
    }

    /**
     * Returns null while no service is running, which the stub's cache getters turn into their
     * defaults.
     */
    public static PlayCache getPlayCache() {
        return mService == null ? null : mService.playCache;
    }

    public static PlayerService getService() {
        return mService;
    }

    @Override
    public void onNotificationPosted(int notificationId, Notification notification) {
        Logger.d("PlayerService", "Notification posted: " + notificationId + ":::" + notification + ", extras=" + notification.extras);
        // The helper's notification promotes the service to the foreground only when PlayerSetting
        // allows notifications; otherwise it is only logged here.
        if (PlayerSetting.showNotification()) {
            startForeground(notificationId, notification);
        }
    }

    /**
     * 播放器AIDL stub 实现
     */
    public static class PlayerServiceStubImpl extends IAidlPlayerService.Stub {

        /**
         * Each stub method looks up getService() on every call instead of holding a reference;
         * with no service, getters return 0, null, false, 1 for speed and volume or 0.5 for
         * indexed volume, and commands are ignored.
         */
        @Override
        public void addMediaSource(SleepPlayInfo sleepPlayInfo) throws RemoteException {
            if (getService() != null) {
                // The engine returns the sleep sources now mixed in, and the session title is
                // rebuilt from that list.
                updateTitleWithSleepInfo(getService().playerEngine.addMediaSource(sleepPlayInfo));
            }
        }

        @Override
        public void addPlaylist(boolean isReplace, List<Playable> playables) throws RemoteException {
            // Engine and PlayCache are updated together so the restore step in initPlayerService
            // finds the same list after a restart.
            if (getService() != null) {
                getService().playerEngine.addPlaylist(isReplace, playables);
                getService().playCache.addPlaylist(isReplace, playables);
            }
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            return getService() != null ? getService().playerEngine.getAudioSessionId() : 0;
        }

        @Override
        public int getCurrentPlayDuration() throws RemoteException {
            return getService() != null ? getService().playerEngine.getCurrentPlayDuration() : 0;
        }

        @Override
        public int getCurrentPlayProgress() throws RemoteException {
            return getService() != null ? getService().playerEngine.getCurrentPlayProgress() : 0;
        }

        @Override
        public Playable getCurrentPlayable() throws RemoteException {
            return getService() != null ? getService().playerEngine.getCurrentPlayable() : null;
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            return getService() != null ? getService().playerEngine.getCurrentPosition() : 0;
        }

        @Override
        public Playable getNextPlayable() throws RemoteException {
            return getService() != null ? getService().playerEngine.getNextPlayable() : null;
        }

        @Override
        public PlaybackMode getPlaybackMode() throws RemoteException {
            return getService() != null ? getService().playerEngine.getPlaybackMode() : null;
        }

        @Override
        public List<Playable> getPlaylist() throws RemoteException {
            return getService() != null ? getService().playerEngine.getPlaylist() : null;
        }

        @Override
        public int getPlaylistSize() throws RemoteException {
            return getService() != null ? getService().playerEngine.getPlaylistSize() : 0;
        }

        @Override
        public Playable getPrePlayable() throws RemoteException {
            return getService() != null ? getService().playerEngine.getPrePlayable() : null;
        }

        @Override
        public float getSpeed() throws RemoteException {
            return getService() != null ? getService().playerEngine.getSpeed() : 1F;
        }

        @Override
        public float getVolume() throws RemoteException {
            return getService() != null ? getService().playerEngine.getVolume() : 1F;
        }

        @Override
        public float getVolumeWithIndex(int index) throws RemoteException {
            // With no service the indexed volume defaults to 0.5, while plain getVolume defaults
            // to 1.
            return getService() != null ? getService().playerEngine.getVolumeWithIndex(index) : .5F;
        }

        @Override
        public boolean isDeviceMuted() throws RemoteException {
            return getService() != null ? getService().playerEngine.isDeviceMuted() : false;
        }

        @Override
        public boolean isPlayDuration() throws RemoteException {
            return getService() != null ? getService().playerEngine.isPlayDuration() : false;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return getService() != null ? getService().playerEngine.isPlaying() : false;
        }

        @Override
        public void next() throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.next();
            }
        }

        @Override
        public void pause() throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.pause();
            }
        }

        @Override
        public void play() throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.play();
            }
        }

        @Override
        public void prev() throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.prev();
            }
        }

        @Override
        public void releasePlayer() throws RemoteException {
            if (getService() != null) {
                getService().releasePlayer();
            }
        }

        @Override
        public void removeAllMediaSource() throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.removeAllMediaSource();
            }
        }

        @Override
        public void removeMediaSource(int id) throws RemoteException {
            if (getService() != null) {
                // Removing a sleep source rebuilds the session title from the list the engine
                // returns, the same way addMediaSource does.
                updateTitleWithSleepInfo(getService().playerEngine.removeMediaSource(id));
            }
        }

        @Override
        public void seekTo(int msec) throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.seekTo(msec);
            }
        }

        @Override
        public void setDeviceMuted(boolean isMute) throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.setDeviceMuted(isMute);
            }
        }

        @Override
        public void setIInterceptor(IAIDLInterceptor interceptor) throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.setIInterceptor(interceptor);
            }
        }

        @Override
        public void setListener(IAidlPlayerListener listener) throws RemoteException {
            Logger.v("PlayerServiceStubImpl setListener()", listener, getService());

            if (getService() != null) {
                getService().setAidlPlayerListener(listener);
            }
        }

        @Override
        public void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException {
            // The mode is also saved in PlayerSetting, which initPlayerService reads when it
            // builds an engine.
            if (getService() != null) {
                getService().playerEngine.setPlaybackMode(playbackMode);
                getService().playerSetting.setPlaybackMode(playbackMode);
            }
        }

        @Override
        public void setPlaylist(List<Playable> playables, PlaylistPage playlistPage, String type, byte enterType) throws RemoteException {
            if (getService() != null) {
                // Besides the list, the cache keeps the page, type and entry type that
                // getCurrentPlaylistPage and getCurrentType report back.
                getService().playerEngine.setPlaylist(playables);
                getService().playCache.setPlaylist(playables, playlistPage, type, enterType);
            }
        }

        @Override
        public void setPlaylistOnly(List<Playable> playables) throws RemoteException {
            if (getService() != null) {
                // Unlike setPlaylist, only the list itself is cached; the page and type stored
                // earlier are left as they were.
                getService().playerEngine.setPlaylist(playables);
                getService().playCache.setPlaylist(playables);
            }
        }

        @Override
        public void setSpeed(float speed) throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.setSpeed(speed);
            }
        }

        @Override
        public void setSpeedWithSetting(float speed, boolean isSetting) throws RemoteException {
            if (getService() != null) {
                // Only PlayerEngineImpl accepts the isSetting flag; any other engine gets plain
                // setSpeed and the flag is dropped.
                if (getService().playerEngine instanceof PlayerEngineImpl) {
                    ((PlayerEngineImpl) getService().playerEngine).setSpeed(speed, isSetting);
                } else {
                    getService().playerEngine.setSpeed(speed);
                }
            }
        }

        @Override
        public void setVolume(float left, float right) throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.setVolume(left, right);
            }
        }

        @Override
        public void setVolumeWithIndex(int index, float left, float right) throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.setVolumeWithIndex(index, left, right);
            }
        }

        @Override
        public void skipTo(int index, boolean isPlayEver) throws RemoteException {
            if (getService() != null) {
                getService().playerEngine.skipTo(index, isPlayEver);
            }
        }

        @Override
        public void stop() throws RemoteException {
            if (getService() != null) {
                // Stop also leaves the foreground state and releases the wake lock, the same steps
                // as the stop action in triggerEvent.
                getService().playerEngine.stop();
                //解除前台服务
                getService().stopForeground(true);
                getService().wakeLockRelease();
            }
        }

        @Override
        public boolean toggle() throws RemoteException {
            return getService() != null ? getService().playerEngine.toggle() : false;
        }

        @Override
        public String getCurrentAlbumTag() throws RemoteException {
            return getPlayCache() != null ? getPlayCache().getAlbumTag() : null;
        }

        @Override
        public PlaylistPage getCurrentPlaylistPage() throws RemoteException {
            return getPlayCache() != null ? getPlayCache().getPlaylistPage() : null;
        }

        @Override
        public byte getCurrentType() throws RemoteException {
            // The type is read from the cache through the static accessor and is -1 while no
            // service runs.
            return getPlayCache() != null ? getPlayCache().getType() : -1;
        }

        @Override
        public boolean abandonAudioFocus() throws RemoteException {
            // Both focus calls return false when there is no service or the focus helper has not
            // been built.
            if (getService() != null && getService().focusHelper != null) {
                return getService().focusHelper.abandonFocus();
            } else {
                return false;
            }
        }

        @Override
        public boolean requestAudioFocus() throws RemoteException {
            if (getService() != null && getService().focusHelper != null) {
                return getService().focusHelper.requestFocus();
            } else {
                return false;
            }
        }

        /**
         * Joins the current title and each source title with "+", so "Rain" with sources "Waves"
         * and "Birds" becomes "Rain+Waves+Birds". An exception, for example with no current
         * playable, a null list or no session manager when media sessions are off, is printed and
         * the binder call still returns normally.
         */
        private void updateTitleWithSleepInfo(List<SleepPlayInfo> sleepPlayInfos) {
            try {
                String title = getCurrentPlayable().getTitle();
                for (SleepPlayInfo sleepPlayInfo : sleepPlayInfos) {
                    title += "+" + sleepPlayInfo.getTitle();
                }
                getService().mMediaSessionManager.updateMetaData(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds play accounting on top of the remote broadcasts. It counts distinct progress seconds as
     * play time, reports totals to PlayRecordable at each track change, completion, pause and
     * stop, and, when PlaybackResumeSession is enabled, writes progress into
     * PlaybackHistoryManager and seeks to a saved position when a track starts. Each override does
     * its own bookkeeping around the call to the superclass.
     */
    public static class PlayerListenerRecordable extends PlayerListenerImpl {
        private final PlayRecordable playRecordable;

        /**
         * Read when the object is built, so it can only be created after mService is set; starting
         * from the saved progress lets the first report after a restart carry the restored second.
         */
        private int progressSeconds = PlayerSetting.getInstance(mService.getApplicationContext()).getPlayProgress(); //播放了多少秒
        /**
         * playTimeTotal grows by one each time the progress second differs from the last one seen,
         * so repeats within a second count once and a seek counts as one step; progress 10, 10,
         * 11, 50 from a reset gives 3.
         */
        private int lastProgressSecond = 0;
        private int playTimeTotal = 0;
        /** 上次写入播放历史时的进度（秒） */
        private int lastPlaybackHistoryPersistSecond = -1;

        /**
         * The no-argument form reports the track as complete; only onTrackPause passes false.
         */
        private void doRecordSave() {
            doRecordSave(true);
        }

        private void doRecordSave(boolean trackComplete) {
            playRecordable.onRecordSave(playTimeTotal, progressSeconds, trackComplete);
        }

        public PlayerListenerRecordable(PlayRecordable playRecordable) {
            this.playRecordable = playRecordable;
        }

        /** 距离集末尾的余量（毫秒） */
        private static final int RESUME_END_MARGIN_MS = 2000;
        /**
         * Saved positions under 3000 ms are not resumed, so the track starts from its beginning.
         */
        private static final int RESUME_MIN_POSITION_MS = 3000;
        /** 播放中持久化上次播放的间隔（秒） */
        private static final int PLAYBACK_HISTORY_SAVE_INTERVAL_SEC = 10;

        /** 将当前播放进度写入播放历史 */
        private void flushPlaybackHistoryProgress() {
            // Writes the engine's current progress unchanged, skipping a negative value and any
            // playable whose album is invalid.
            PlayerService service = getService();
            if (service == null || service.playerEngine == null) {
                return;
            }
            Playable p = service.playerEngine.getCurrentPlayable();
            if (p == null || p.invalidAlbum()) {
                return;
            }
            int cur = service.playerEngine.getCurrentPlayProgress();
            if (cur < 0) {
                return;
            }
            PlaybackHistoryManager.INSTANCE.updateProgress(p.getAlbumId(), p.getId(), cur);
        }

        /** 每隔一定秒数将进度写入播放历史 */
        private void maybePersistPlaybackHistoryFromProgress(int progressSeconds) {
            // The first call after a reset, marked by -1, always writes, and later calls write
            // once progress is at least 10 seconds past the last write: 0, 10, 20. After a
            // backward seek from 40 to 5 the difference is negative, so nothing is written until
            // progress reaches 50. The marker moves even when the checks below skip the write.
            if (lastPlaybackHistoryPersistSecond < 0
                    || progressSeconds - lastPlaybackHistoryPersistSecond >= PLAYBACK_HISTORY_SAVE_INTERVAL_SEC) {
                lastPlaybackHistoryPersistSecond = progressSeconds;
                PlayerService service = getService();
                if (service == null || service.playerEngine == null) {
                    return;
                }
                Playable p = service.playerEngine.getCurrentPlayable();
                if (p == null || p.invalidAlbum()) {
                    return;
                }
                // Progress here is in whole seconds, so it is scaled to milliseconds as a long
                // before it is stored.
                PlaybackHistoryManager.INSTANCE.updateProgress(p.getAlbumId(), p.getId(), progressSeconds * 1000L);
            }
        }

        private Playable obtainCurrentPlayable() {
            PlayerService s = getService();
            return s == null || s.playerEngine == null ? null : s.playerEngine.getCurrentPlayable();
        }

        /**
         * 按上次播放历史恢复进度
         */
        private void applyPlaybackResume(Playable current) {
            // A resume needs the feature enabled, a history record for the album whose track id
            // matches, a position of at least 3000 ms and, when the duration is known, at least
            // 2000 ms before the end. With a 300 s track the limit is 298000 ms, so a saved 120000
            // ms seeks and 299000 ms does not; a duration of 0 skips the end check.
            if (!PlaybackResumeSession.isEnabled()) {
                return;
            }
            if (current == null || current.invalidAlbum()) {
                return;
            }
            String albumId = current.getAlbumId();
            if (TextUtils.isEmpty(albumId)) {
                return;
            }
            PlaybackHistoryEntity record = PlaybackHistoryManager.INSTANCE.getResumeRecord(albumId);
            if (record == null || !TextUtils.equals(record.getTrackId(), current.getId())) {
                return;
            }
            long posMs = record.getPositionMs();
            if (posMs < RESUME_MIN_POSITION_MS) {
                return;
            }
            long durationMs = current.getDuration() * 1000L; // 秒 -> 毫秒
            if (durationMs > 0 && posMs > durationMs - RESUME_END_MARGIN_MS) {
                return;
            }
            PlayerService s = getService();
            if (s == null || s.playerEngine == null) {
                return;
            }
            // The position is clamped to the int range because seekTo takes an int.
            int seekMs = (int) Math.min(posMs, Integer.MAX_VALUE);
            s.playerEngine.seekToId(current.getId());
            s.playerEngine.seekTo(seekMs);
        }

        /**
         * Setting the marker back to -1 makes the next progress callback write history at once.
         */
        private void recordReset() {
            playTimeTotal = 0;
            progressSeconds = 0;
            lastProgressSecond = 0;
            lastPlaybackHistoryPersistSecond = -1;
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isPlayEver) {
            // The finished track's totals are reported before the counters reset and before
            // onRecordStart opens the new track. The superclass then broadcasts and zeroes the
            // saved progress, and the resume seek comes last so it is not undone by that reset.
            doRecordSave();
            recordReset();
            playRecordable.onRecordStart(playable, isPlayEver);

            super.onTrackChanged(playable, isPlayEver);
            applyPlaybackResume(playable);
        }

        @Override
        public boolean onTrackCompletion() {
            // The playable is taken before the superclass runs, and its album's history is cleared
            // only after the completion broadcast, so the next resume of that album starts fresh;
            // the superclass result is passed through unchanged.
            Playable playable = obtainCurrentPlayable();
            doRecordSave();
            recordReset();
            boolean completion = super.onTrackCompletion();
            if (PlaybackResumeSession.isEnabled() && playable != null && !playable.invalidAlbum()) {
                PlaybackHistoryManager.INSTANCE.clearAlbumProgress(playable.getAlbumId());
            }
            return completion;
        }

        @Override
        public void onTrackPause() {
            // History is flushed and the totals reported with trackComplete false, but the
            // counters are kept, so play time carries on when playback resumes.
            if (PlaybackResumeSession.isEnabled()) {
                flushPlaybackHistoryProgress();
            }
            doRecordSave(false);
            super.onTrackPause();
        }

        @Override
        public void onTrackProgress(int currentPosition, int progress) {
            // progressSeconds follows every callback, while play time only counts changes of
            // second.
            progressSeconds = progress;
            if (lastProgressSecond != progress) {
                lastProgressSecond = progress;
                playTimeTotal ++;
            }

            super.onTrackProgress(currentPosition, progress);
            if (PlaybackResumeSession.isEnabled()) {
                maybePersistPlaybackHistoryFromProgress(progress);
            }
        }

        @Override
        public void onTrackStop() {
            // History is flushed before the counters reset, so the final position is kept.
            if (PlaybackResumeSession.isEnabled()) {
                flushPlaybackHistoryProgress();
            }
            doRecordSave();
            recordReset();
            super.onTrackStop();
        }
    }

    /**
     * Forwards each engine event to every registered remote listener and saves playlist position
     * and progress in PlayerSetting for the restore step in initPlayerService. A listener that
     * throws RemoteException is logged and skipped, and finishBroadcast runs in finally so a
     * runtime exception does not leave the broadcast open.
     */
    public static class PlayerListenerImpl implements PlayerListener {

        /**
         * RemoteCallbackList drops a listener whose process dies; every beginBroadcast must be
         * paired with finishBroadcast before another broadcast on this list can start.
         */
        public final RemoteCallbackList<IAidlPlayerListener> aidlPlayerListeners = new RemoteCallbackList<>();

        public void handleRemoteException(RemoteException ex) {
            Logger.d("PlayListener", "handleRemoteException()", ex);
        }

        @Override
        public void onListCompletion() {
            final int N = aidlPlayerListeners.beginBroadcast();
            try {
                for (int i=0; i<N; i++) {
                    try {
                        aidlPlayerListeners.getBroadcastItem(i).onListCompletion();
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
        }

        @Override
        public void onTrackBuffering(int progress) {
            final int N = aidlPlayerListeners.beginBroadcast();
            try {
                for (int i=0; i<N; i++) {
                    try {
                        aidlPlayerListeners.getBroadcastItem(i).onTrackBuffering(progress);
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isPlayEver) {
            final int N = aidlPlayerListeners.beginBroadcast();
            try {
                for (int i=0; i<N; i++) {
                    try {
                        aidlPlayerListeners.getBroadcastItem(i).onTrackChanged(playable, isPlayEver);
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
            // After the broadcast the new index is saved, progress set to 0 and the track id
            // stored, which is what seekToId receives after a restart; playable is assumed to be
            // non-null here.
            if (getService() != null) {
                getService().playerSetting.setPlaylistPosition(getService().playerEngine.getCurrentPosition());
                getService().playerSetting.setPlayProgress(0);
                getService().playerSetting.setPlayProgressId(playable.getId());
            }
        }

        @Override
        public boolean onTrackCompletion() {
            final int N = aidlPlayerListeners.beginBroadcast();
            boolean completion = true;
            try {
                for (int i=0; i<N; i++) {
                    try {
                        // Each answer overwrites the last, so the result is the final listener's;
                        // with answers false then true it is true, with no listeners it stays
                        // true, and a throwing listener leaves the previous value.
                        completion = aidlPlayerListeners.getBroadcastItem(i).onTrackCompletion();
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
            if (getService() != null) {
                getService().playerSetting.setPlayProgress(0);
            }
            return completion;
        }

        @Override
        public void onTrackPause() {
            final int N = aidlPlayerListeners.beginBroadcast();
            try {
                for (int i=0; i<N; i++) {
                    try {
                        aidlPlayerListeners.getBroadcastItem(i).onTrackPause();
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
        }

        @Override
        public void onTrackProgress(int currentPosition, int progress) {
            final int N = aidlPlayerListeners.beginBroadcast();
            try {
                for (int i=0; i<N; i++) {
                    try {
                        aidlPlayerListeners.getBroadcastItem(i).onTrackProgress(currentPosition, progress);
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
            // The progress second is saved on every callback, so a restart resumes from the last
            // reported second.
            if (getService() != null) {
                getService().playerSetting.setPlayProgress(progress);
            }
        }

        @Override
        public boolean onTrackStart() {
            final int N = aidlPlayerListeners.beginBroadcast();
            boolean start = true;
            try {
                for (int i=0; i<N; i++) {
                    try {
                        // Same rule as onTrackCompletion: the last listener that answers decides,
                        // and the default is true.
                        start = aidlPlayerListeners.getBroadcastItem(i).onTrackStart();
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
            return start;
        }

        @Override
        public void onTrackStop() {
            final int N = aidlPlayerListeners.beginBroadcast();
            try {
                for (int i=0; i<N; i++) {
                    try {
                        aidlPlayerListeners.getBroadcastItem(i).onTrackStop();
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
        }

        @Override
        public void onTrackStreamError(int type, int code) {
            final int N = aidlPlayerListeners.beginBroadcast();
            try {
                for (int i=0; i<N; i++) {
                    try {
                        aidlPlayerListeners.getBroadcastItem(i).onTrackStreamError(type, code);
                    } catch (RemoteException ex) {
                        handleRemoteException(ex);
                    }
                }
            }finally {
                aidlPlayerListeners.finishBroadcast();
            }
            // A stream error resets the saved progress, so the restore step starts that track from
            // 0.
            if (getService() != null) {
                getService().playerSetting.setPlayProgress(0);
            }
        }

        public void setAidlPlayerListener(IAidlPlayerListener aidlPlayerListener) {
            // A null listener is ignored; registrations build up, so several clients can listen at
            // once.
            if (aidlPlayerListener == null) {
                return;
            }
            aidlPlayerListeners.register(aidlPlayerListener);
        }

        public void releaseAidlPlayerListeners() {
            // After kill, every listener is gone and later register calls on this list fail, so it
            // is called only from onDestroy.
            aidlPlayerListeners.kill();
        }
    }
}
