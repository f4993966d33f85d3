/*
 * Wraps a SimpleExoPlayer behind a MediaPlayer-like API: setDataSource builds a progressive media
 * source, prepareAsync prepares it, and start, pause, seekTo and stop drive the player. One
 * proxied Player.Listener turns ExoPlayer state changes and errors into the registered MediaPlayer
 * listener callbacks, using mIsPreparing and lastReportedPlaybackState to pick the callback. When
 * a MediaSessionCompat is supplied, the player is also bound to it through a MediaSessionConnector
 * with this package's queue navigator, metadata provider and session callback. After release the
 * internal player is null and the public methods that check for it do nothing; nothing recreates
 * it.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.utils.ClassUtil;
import com.galnevex.businesssdk.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ExoMediaPlayer {
    /**
     * Created once in the constructor and set to null only by release, so each null check on it
     * here guards use after release.
     */
    public SimpleExoPlayer mInternalPlayer;
    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    public final Context mAppContext;
    private final MediaSessionCompat mediaSession;
    /**
     * Built lazily by getDataSourceFactory and reused for every later media source.
     */
    private DataSource.Factory defaultFactory;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private final Player.Listener playListener;
    private String mDataSource;
    private MediaSource mMediaSource;
    /**
     * Set by prepareAsync and cleared on the first STATE_READY after it, so onPrepared fires once
     * per prepare and buffering updates are held back while preparing; release also clears it.
     */
    private boolean mIsPreparing;
    private final ExoMediaMetadataProvider metadataProvider;
    /**
     * Last speed set through setSpeed; prepareAsync reapplies it so the speed carries over to
     * newly prepared media, and release drops it.
     */
    private PlaybackParameters mSpeedPlaybackParameters;

    /**
     * Last state seen by handlePlaybackStateChanged, used to drop repeated states; starts at
     * STATE_IDLE and release resets it there.
     */
    private int lastReportedPlaybackState;
    /**
     * A dynamic proxy routes every Player.Listener method to one invoke: only
     * onPlaybackStateChanged and onPlayerError lead to callbacks, onTimelineChanged and
     * onTracksChanged are only logged, and all other calls are ignored.
     */
    private Player.Listener createPlayerListenerProxy() {
        return (Player.Listener) Proxy.newProxyInstance(
                Player.Listener.class.getClassLoader(),
                new Class<?>[]{ Player.Listener.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // 这里处理各个接口方法的调用
                        // 使用方法名称来区分调用的方法
                        String methodName = method.getName();
                        // The state arrives boxed in args[0] and is unboxed to int for
                        // handlePlaybackStateChanged.
                        if ("onPlaybackStateChanged".equals(methodName) && args != null && args.length > 0) {
                            // 仅关注 onPlaybackStateChanged 的第一个参数
                            handlePlaybackStateChanged((Integer) args[0]);
                        } else if ("onPlayerError".equals(methodName) && args != null && args.length > 0) {
                            // 仅关注 onPlayerError 的第一个参数（错误对象）
                            handlePlayerError(args[0]);
                        } else if ("onTimelineChanged".equals(methodName) && args != null) {
                            Logger.d("ExoMediaPlayer", "onTimelineChanged called, args count: " + args.length);
                        } else if ("onTracksChanged".equals(methodName)) {
                            Logger.d("ExoMediaPlayer", "onTracksChanged called");
                        }

                        // 处理方法返回值，根据方法返回类型返回适当的默认值
                        Class<?> returnType = method.getReturnType();
                        // A proxy returning null for a primitive return type throws
                        // NullPointerException, so each primitive type gets its zero or false
                        // instead.
                        if (returnType == void.class || returnType == Void.class) {
                            return null;
                        } else if (returnType == boolean.class || returnType == Boolean.class) {
                            return false;
                        } else if (returnType == int.class || returnType == Integer.class) {
                            return 0;
                        } else if (returnType == long.class || returnType == Long.class) {
                            return 0L;
                        } else if (returnType == float.class || returnType == Float.class) {
                            return 0f;
                        } else if (returnType == double.class || returnType == Double.class) {
                            return 0.0d;
                        }
                        return null; // 默认返回 null，适用于对象类型
                    }
                }
        );
    }

    /**
     * 处理播放状态改变事件
     */
    private void handlePlaybackStateChanged(int playbackState) {
        Logger.i("ExoMediaPlayer", "onPlaybackStateChanged, playbackState = " + playbackState);
        
        // 避免重复处理相同的状态
        if (lastReportedPlaybackState == playbackState) {
            return;
        }
        
        // 根据播放状态执行相应的回调
        switch (playbackState) {
            // Example after prepareAsync: BUFFERING is recorded but not reported because
            // mIsPreparing is true, READY calls onPrepared and clears the flag, a later BUFFERING
            // reports getBufferedPercentage, and the READY after that does nothing.
            case Player.STATE_READY:
                if (mIsPreparing) {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(getMediaPlayer());
                    }
                    mIsPreparing = false;
                }
                break;
            // Completion fires each time the state newly becomes ENDED; start then seeks to 0
            // before playing again.
            case Player.STATE_ENDED:
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(getMediaPlayer());
                }
                break;
            case Player.STATE_BUFFERING:
                if (!mIsPreparing && onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(getMediaPlayer(), 
                            mInternalPlayer.getBufferedPercentage());
                }
                break;
        }
        // Recorded for every state, IDLE included, so after a stop a fresh prepare can reach the
        // READY branch again.
        lastReportedPlaybackState = playbackState;
    }
    
    /**
     * 处理播放器错误事件
     */
    private void handlePlayerError(Object error) {
        Logger.e("ExoMediaPlayer", "onPlayerError, error = " + error);
        
        // 特殊处理 BehindLiveWindowException 错误
        if (error != null && 
            error.getClass().getName().contains("BehindLiveWindowException") && 
            mMediaSource != null) {
            // The error is matched by the text of its class name; for that case playback jumps to
            // the default position and prepares the same source again, and onErrorListener is not
            // told.
            mInternalPlayer.seekToDefaultPosition();
            mInternalPlayer.prepare(mMediaSource);
            return;
        }
        
        // 调用注册的错误监听器
        if (onErrorListener != null) {
            // All other errors reach the listener with the fixed what code -202002 and extra -1;
            // the MediaPlayer argument is null, as getMediaPlayer always returns.
            onErrorListener.onError(getMediaPlayer(), -202002, -1);
        }
    }

    /**
     * Keeps the application context rather than the given one. The listener proxy and initial
     * state are set before initPlayer because initPlayer registers playListener with the new
     * player; mediaSession may be null to skip session binding.
     */
    public ExoMediaPlayer(Context context, MediaSessionCompat mediaSession, ExoMediaMetadataProvider metadataProvider) {
        mAppContext = context.getApplicationContext();
        this.mediaSession = mediaSession;
        this.metadataProvider = metadataProvider;
        lastReportedPlaybackState = Player.STATE_IDLE;
        this.playListener = createPlayerListenerProxy();

        initPlayer();
    }

    /**
     * 创建SimpleExoPlayer
     */
    private SimpleExoPlayer createSimpleExoPlayer() {
        // Adaptive track selection over a DefaultTrackSelector; the player is built on the main
        // looper, so its listener callbacks run on the main thread and it is meant to be called
        // from there.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(mAppContext, trackSelectionFactory);

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mAppContext)
                .setLooper(Looper.getMainLooper())
                .setTrackSelector(trackSelector)
                .build();

        // 内容类型为音乐，用途为媒体播放
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(2)
                .setUsage(1)
                .build();

        // 不使用播放器自带的音频焦点处理
        player.setAudioAttributes(audioAttributes, /* handleAudioFocus= */ false);

        return player;
    }

    private DataSource.Factory getDataSourceFactory(){
        // HTTP reads get a 15 s connect and read timeout and follow redirects between http and
        // https; DefaultDataSourceFactory wraps this so non-HTTP URIs such as local files open
        // too.
        if(defaultFactory == null){
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent("audio/mpeg")
                    .setConnectTimeoutMs(15000)
                    .setReadTimeoutMs(15000)
                    .setAllowCrossProtocolRedirects(true);
            defaultFactory =
                    new DefaultDataSourceFactory(mAppContext, httpFactory);
        }
        return defaultFactory;
    }

    /**
     * Creates the player and, when a session exists, the session callback receives the player for
     * seeking, the connector receives the queue navigator and metadata provider, the custom
     * control dispatcher is added only when its class exists, and setPlayer follows the rest of
     * the connector setup. The listener is added with or without a session.
     */
    private void initPlayer() {
        mInternalPlayer = createSimpleExoPlayer();
        if (mediaSession != null) {
            mediaSession.setCallback(new MediaSessionCallback(mAppContext, mInternalPlayer));
            MediaSessionConnector connector = new MediaSessionConnector(mediaSession);
            connector.setQueueNavigator(new ExoQueueNavigator(mAppContext));
            connector.setMediaMetadataProvider(metadataProvider);
            
            // 只有低版本 ExoPlayer 才有 ControlDispatcher，此时应用自定义 ControlDispatcher
            if (ClassUtil.existClass("com.google.android.exoplayer2.ControlDispatcher")) {
                Logger.d("ExoMediaPlayer", "检测到低版本 ExoPlayer (< 2.17.0)，应用自定义 ControlDispatcher");
                ExoLegacyAdapter.setSafeControlDispatcher(connector, mAppContext);
            } else {
                Logger.i("ExoMediaPlayer", "检测到高版本 ExoPlayer (2.17.0+)，跳过已移除的 ControlDispatcher 设置");
            }
            
            connector.setEnabledPlaybackActions(774);// 暂停、播放、跳转、播放/暂停
            connector.setPlayer(mInternalPlayer);
        }
        mInternalPlayer.addListener(playListener);
    }

    public void setDeviceMuted(boolean muted){
        if (mInternalPlayer == null) {
            Logger.w("ExoMediaPlayer", "muted, mInternalPlayer is null");
            return;
        }
        mInternalPlayer.setDeviceMuted(muted);
    }

    public int getAudioSessionId() {
        // Returns 0 after release instead of a session id.
        return mInternalPlayer == null ? 0 : mInternalPlayer.getAudioSessionId();
    }

    public int getCurrentPosition() {
        // Position in milliseconds, narrowed from long to int.
        return mInternalPlayer == null ? 0 : (int) mInternalPlayer.getCurrentPosition();
    }

    public int getDuration() {
        // TIME_UNSET means the duration is not known yet, for example before the source is
        // prepared, and is reported as 0 like a released player.
        if (mInternalPlayer == null || mInternalPlayer.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return (int) mInternalPlayer.getDuration();
    }

    /**
     * Every MediaPlayer listener callback from this class passes this value as its player
     * argument.
     */
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    public float getSpeed() {
        // With cached speed enabled the stored setting wins over the player's live speed;
        // otherwise a speed of 0 is reported as 1, and 1 is also returned with no player.
        if (PlayerSetting.isUseCacheSpeed()) {
            return PlayerSetting.getInstance(mAppContext).getSpeed();
        }
        if (mInternalPlayer != null) {
            PlaybackParameters playbackParameters = mInternalPlayer.getPlaybackParameters();
            if (playbackParameters != null) {
                float speed = playbackParameters.speed;
                return speed == 0f ? 1f : speed;
            }
        }
        return 1f;
    }

    public boolean isDeviceMuted(){
        return mInternalPlayer != null && mInternalPlayer.isDeviceMuted();
    }

    public boolean isPlaying() {
        if (mInternalPlayer == null) return false;
        int playbackState = mInternalPlayer.getPlaybackState();
        // Buffering counts as playing when playWhenReady is set, so a stall during playback still
        // reads as playing; IDLE and ENDED never do.
        return (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY)
                && mInternalPlayer.getPlayWhenReady();
    }

    public void pause() {
        if (mInternalPlayer == null) {
            Logger.w("ExoMediaPlayer", "pause, mInternalPlayer is null");
            return;
        }
        // Only clears playWhenReady; position and prepared media stay, so start resumes from the
        // same point.
        mInternalPlayer.setPlayWhenReady(false);
    }

    public void prepareAsync() {
        // setDataSource must come first; without a source this only logs.
        if (mMediaSource == null) {
            Logger.w("ExoMediaPlayer", "prepareAsync, mMediaSource is null");
            return;
        }
        if (mSpeedPlaybackParameters != null) {
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
        }
        //播放准备
        mIsPreparing = true;
        // The flag is set before prepare so the STATE_READY that follows is taken as the end of
        // preparation and calls onPrepared.
        mInternalPlayer.prepare(mMediaSource);
    }

    public void release() {
        if (mInternalPlayer != null) {
            // Playback is stopped before release; afterwards the source, flags and speed go back
            // to their start values, but no new player is built, so this object cannot play again.
            mInternalPlayer.setPlayWhenReady(false);
            mInternalPlayer.release();
            mInternalPlayer.removeListener(playListener);
            mInternalPlayer = null;
        }
        mDataSource = null;
        mMediaSource = null;
        mIsPreparing = false;
        lastReportedPlaybackState = Player.STATE_IDLE;
        mSpeedPlaybackParameters = null;
    }

    public void seekTo(int msec) {
        if (mInternalPlayer == null) {
            Logger.w("ExoMediaPlayer", "seekTo, mInternalPlayer is null");
            return;
        }
        // Seeks in milliseconds with no clamping and no pause, unlike
        // MediaSessionCallback.onSeekTo.
        mInternalPlayer.seekTo(msec);
    }

    public void setDataSource(String path) {
        // Only builds the media source; nothing reaches the player until prepareAsync, so a new
        // path needs another prepareAsync to take effect.
        mDataSource = path;
        mMediaSource = parseMediaSource();
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setSpeed(float uiSpeed, boolean isSaveFile) {
        // Ignored with no player. The speed is kept for later prepareAsync calls and written to
        // PlayerSetting only when isSaveFile is true; setSpeed(1.5f, false) plays at 1.5, yet
        // getSpeed returns the stored setting if cached speed is enabled.
        if (mInternalPlayer != null) {
            mSpeedPlaybackParameters = new PlaybackParameters(uiSpeed);
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
            if (isSaveFile) {
                PlayerSetting.getInstance(mAppContext).setSpeed(uiSpeed);
            }
        }
    }

    public void setVolume(float left, float right) {
        if (mInternalPlayer != null) {
            // ExoPlayer takes one volume, so the two channels are averaged: left 1.0 and right 0.5
            // give 0.75.
            mInternalPlayer.setVolume((left+right)/2);
        }
    }

    public void start() {
        if (mInternalPlayer == null) {
            Logger.w("ExoMediaPlayer", "start, mInternalPlayer is null");
            return;
        }
        //播放结束，再播放就是从头开始播放
        if (mInternalPlayer.getPlaybackState() == Player.STATE_ENDED) {
            // An ended player stays ended when playWhenReady is set, so it is first moved back to
            // the start.
            seekTo(0);
        }
        // If the media is still preparing, playback begins once it becomes ready.
        mInternalPlayer.setPlayWhenReady(true);
    }

    public void stop() {
        if (mInternalPlayer == null) {
            Logger.w("ExoMediaPlayer", "stop, mInternalPlayer is null");
            return;
        }
        // ExoPlayer moves to STATE_IDLE, which the listener records; prepareAsync is needed before
        // playing again.
        mInternalPlayer.stop();
    }

    private MediaSource parseMediaSource() {
        // Every path becomes a ProgressiveMediaSource read through the shared data source factory.
        Uri contentUri = Uri.parse(mDataSource);
        Util.inferContentType(contentUri);
        return new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(MediaItem.fromUri(contentUri));
    }

    public void updateMediaMetadata(Playable playable) {
        // The provider is the one the session connector reads metadata from; without a provider
        // the call does nothing.
        if (metadataProvider != null) {
            metadataProvider.updatePlayable(playable);
        }
    }

    /**
     * 低版本 ExoPlayer 的 ControlDispatcher 适配
     */
    public static class ExoLegacyAdapter {
        /**
         * 设置自定义 ControlDispatcher
         */
        public static void setSafeControlDispatcher(MediaSessionConnector connector, Context context) {
            // Called by reflection: the method exists only in ExoPlayer versions that have
            // ControlDispatcher.
            try {
                // Looks up setControlDispatcher with the ControlDispatcher class as its parameter
                // type; any lookup or call failure is logged and the connector is left without the
                // custom dispatcher.
                connector.getClass()
                        .getMethod("setControlDispatcher", Class.forName("com.google.android.exoplayer2.ControlDispatcher"))
                        .invoke(connector, new ExoControlDispatcher(context));
            } catch (Exception e) {
                Logger.w("ExoMediaPlayer", "setControlDispatcher failed", e);
            }
        }
    }
}
