/*
 * Holds player configuration in two layers: process-wide static switches set before playback, and
 * a private SharedPreferences file named "playerSetting" that keeps progress, playlist position,
 * playback mode and speed across launches. The static fields are shared by every caller, whatever
 * Context is passed to getInstance. getMediaPlayerCreator builds the player factory by reflection
 * from mediaPlayerCreatorClass on first use. The default ExoMediaPlayerCreator returns an
 * ExoPlayer-backed IMediaPlayer, or null when the ExoPlayer classes are absent or the URL does not
 * qualify. Speed is read from or written to storage only while useCacheSpeed is true.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.galnevex.businesssdk.player.core.exo.ExoInternalMediaPlayer;
import com.galnevex.businesssdk.player.core.exo.ExoMediaMetadataProvider;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.local.IMediaPlayer;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.utils.ClassUtil;

/**
 * PlayerSetting.getInstance(context).setSpeed(speed);
 * float speed = PlayerSetting.getInstance(context).getSpeed();
 */
public class PlayerSetting {
    private static PlayerSetting instance;
    /**
     * Cached factory instance; if reflection returns null it stays null, so the next
     * getMediaPlayerCreator call tries again.
     */
    private static MediaPlayerCreator mediaPlayerCreator;
    private static boolean showNotification;
    private static Integer notificationIconResId;
    private static Class<?> notificationClickActivity;

    private final SharedPreferences mSharedPreferences;
    /**
     * While false, getSpeed returns 1 and setSpeed drops its value, so any stored speed is kept
     * untouched until caching is turned back on.
     */
    private static boolean useCacheSpeed = false;
    private static boolean useMediaSession = true;
    /**强行指定使用EXOPlayer */
    private static boolean forceUseExoPlayer = true;

    private PlayerSetting(Context context) {
        mSharedPreferences = context.getSharedPreferences("playerSetting", Context.MODE_PRIVATE);
    }

    /**
     * Only the Context from the first call opens the preferences; Contexts passed in later calls
     * are ignored.
     */
    public static PlayerSetting getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerSetting(context);
        }
        return instance;
    }

    public static MediaPlayerCreator getMediaPlayerCreator() {
        if (mediaPlayerCreator == null) {
            // createFromClass returns null when the class has no public no-argument constructor or
            // construction throws, and this method then returns that null.
            mediaPlayerCreator = ClassUtil.createFromClass(mediaPlayerCreatorClass);
        }
        return mediaPlayerCreator;
    }

    public static Class<?> getNotificationClickActivity() {
        return notificationClickActivity;
    }

    public static Integer getNotificationIconResId() {
        return notificationIconResId;
    }

    private static boolean sHideNotificationSeekbar;

    public static boolean isHideNotificationSeekbar() {
        return sHideNotificationSeekbar;
    }

    public static boolean isUseCacheSpeed() {
        return useCacheSpeed;
    }

    public static boolean isUseMediaSession() {
        return useMediaSession;
    }

    public static void setNotificationClickActivity(Class<?> notificationClickActivity) {
        PlayerSetting.notificationClickActivity = notificationClickActivity;
    }

    public static void setNotificationIconResId(Integer notificationIconResId) {
        PlayerSetting.notificationIconResId = notificationIconResId;
    }

    public static void setShowNotification(final boolean showNotification) {
        PlayerSetting.showNotification = showNotification;
    }

    public static void setUseCacheSpeed(boolean useCacheSpeed) {
        PlayerSetting.useCacheSpeed = useCacheSpeed;
    }

    public static void setUseMediaSession(boolean useMediaSession) {
        PlayerSetting.useMediaSession = useMediaSession;
    }

    public static boolean showNotification() {
        return showNotification;
    }

    public int getPlayProgress() {
        return mSharedPreferences.getInt("setting_play_progress", 0);
    }

    public String getPlayProgressId() {
        return mSharedPreferences.getString("setting_play_progress_id", null);
    }

    public PlaybackMode getPlaybackMode() {
        PlaybackMode[] values = PlaybackMode.values();
        // The mode is stored as its enum ordinal, so reordering PlaybackMode constants changes
        // what saved values mean; a stored ordinal past the end, such as 5 when only 3 constants
        // exist, falls back to NORMAL.
        int ordinal = mSharedPreferences.getInt("setting_playback_mode", 0);
        if (ordinal < values.length) {
            return values[ordinal];
        }
        return PlaybackMode.NORMAL;
    }

    public int getPlaylistPosition() {
        return mSharedPreferences.getInt("setting_play_list_position", 0);
    }

    public float getSpeed() {
        if (useCacheSpeed) {
            // The default of 1 covers both caching turned off and caching on with no speed saved
            // yet.
            return mSharedPreferences.getFloat("setting_play_speed", 1);
        } else {
            return 1;
        }
    }

    public void setPlayProgress(int progress) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after sees the new value.
        mSharedPreferences.edit().putInt("setting_play_progress", progress).apply();
    }

    public void setPlayProgressId(String progressId) {
        mSharedPreferences.edit().putString("setting_play_progress_id", progressId).apply();
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        // A null mode throws NullPointerException from ordinal() before anything is written.
        mSharedPreferences.edit().putInt("setting_playback_mode", playbackMode.ordinal()).apply();
    }

    public void setPlaylistPosition(int playlistPosition) {
        mSharedPreferences.edit().putInt("setting_play_list_position", playlistPosition).apply();
    }

    public void setSpeed(float speed) {
        if (useCacheSpeed) {
            mSharedPreferences.edit().putFloat("setting_play_speed", speed).apply();
        }
    }

    /**
     * Factory contract used to build a player for a playable; a null return means no player could
     * be made for it.
     */
    public interface MediaPlayerCreator {
        IMediaPlayer createMediaPlayer(Context context, Playable playable, MediaSessionCompat mediaSession, PlayerInterceptor playerInterceptor, ExoMediaMetadataProvider exoMediaMetadataProvider);
    }

    /**
     * Read only when getMediaPlayerCreator first builds its cached instance.
     */
    private static Class<? extends MediaPlayerCreator> mediaPlayerCreatorClass = ExoMediaPlayerCreator.class;

    public static class ExoMediaPlayerCreator implements MediaPlayerCreator {
        @Override
        public IMediaPlayer createMediaPlayer(Context context, Playable playable, MediaSessionCompat mediaSession, PlayerInterceptor playerInterceptor, ExoMediaMetadataProvider exoMediaMetadataProvider) {
            // While forceUseExoPlayer is true, the playable's URL is never inspected; only the
            // presence of ExoPlayer on the classpath decides the result.
            if (forceUseExoPlayer) {
                // The check goes by class name, so this code still loads when the ExoPlayer
                // library is not bundled.
                if (!ClassUtil.existClass("com.google.android.exoplayer2.Player")) {
                    return null;
                }
                return new ExoInternalMediaPlayer(context, playerInterceptor, mediaSession, exoMediaMetadataProvider);
            }
            // Otherwise only HLS playlists qualify: a URL whose path is /v/a.m3u8 matches even
            // with a query string, because getPath excludes the query, while a path ending in .mp3
            // gives null.
            String originUrl = playable.getUrl();
            if (TextUtils.isEmpty(originUrl)) {
                return null;
            }
            String path = Uri.parse(originUrl).getPath();
            if (path == null) {
                return null;
            }
            if (path.endsWith(".m3u8")) {
                if (!ClassUtil.existClass("com.google.android.exoplayer2.Player")) {
                    return null;
                }
                return new ExoInternalMediaPlayer(context, playerInterceptor, mediaSession, exoMediaMetadataProvider);
            }
            return null;
        }
    }
}
