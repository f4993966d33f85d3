/*
 * Keeps audio focus and volume in step with a PlayerEngine. requestFocus builds a media/music
 * focus request whose listener runs on the main handler, and focus changes are routed to the main
 * thread before handleAudioFocusChange pauses, resumes, ducks or restores the engine.
 * pauseFromUser, wasDucked and preDuckVolume carry state between those changes. The constructor
 * registers a receiver for audio-becoming-noisy broadcasts. destroy is the teardown path: it sets
 * the destroyed flag, drops queued callbacks, unregisters the receiver and abandons focus.
 */
package com.galnevex.businesssdk.player.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnevex.businesssdk.player.core.PlayerEngine;
import com.galnevex.businesssdk.player.core.local.MediaButtonIntentReceiver;
import com.galnevex.businesssdk.player.core.local.PlayerEngineImpl;
import com.galnevex.businesssdk.utils.Logger;

/**
 * 音频焦点管理助手类
 */
public class AudioHelper implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioHelper";

    private final AudioManager mAudioManager;
    private final PlayerEngine mPlayerEngine;
    private final Context mContext;
    /**
     * Bound to the main looper. It is both the handler given to the focus request and the queue
     * used to repost off-thread changes, so destroy can clear pending work here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only when a request was granted. While it is null, abandonFocus falls back to abandoning
     * by listener.
     */
    private volatile AudioFocusRequest audioFocusRequest;
    /**
     * Checked on entry and again when a posted change finally runs, so changes queued before
     * destroy are ignored.
     */
    private volatile boolean destroyed = false;
    /**
     * Starts true, so a GAIN does not start playback by itself. A transient loss that pauses
     * playing audio clears it, so the next GAIN resumes.
     */
    private boolean pauseFromUser = true;
    /**
     * Registered for ACTION_AUDIO_BECOMING_NOISY only, not for media button intents.
     */
    private final BroadcastReceiver mNoisyAudioReceiver = new MediaButtonIntentReceiver();
    // 临时失焦(CAN_DUCK)时保存的音量
    private volatile float preDuckVolume = 1.0f;
    // 是否已经处于ducking状态
    private volatile boolean wasDucked = false;

    /**
     * The receiver is registered before the AudioManager is fetched; registration needs only the
     * context.
     */
    public AudioHelper(Context context, PlayerEngine playerEngine) {
        mContext = context;
        mPlayerEngine = playerEngine;
        registerMediaButtonEventReceiver();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioAttributes createMusicAudioAttributes() {
        return new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
    }

    /**
     * Runs on the main thread: either called directly or posted by onAudioFocusChange.
     */
    private void handleAudioFocusChange(int focusChangeEvent) {
        if(destroyed) {
            return;
        }
        // Permanent loss releases focus before the engine null check, so focus is dropped even
        // when there is no engine.
        if (focusChangeEvent == AudioManager.AUDIOFOCUS_LOSS) {
            abandonFocus();
        }
        if (mPlayerEngine == null) {
            return;
        }
        switch (focusChangeEvent) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.d(TAG, "AUDIOFOCUS_GAIN");
                // 重新获得焦点, 且符合播放条件, 开始播放
                if (!mPlayerEngine.isPlaying() && !pauseFromUser) {
                    mPlayerEngine.play();
                }
                // 根据先前ducking状态恢复音量
                if (wasDucked) {
                    restoreVolumeIfDucked();
                } else {
                    mPlayerEngine.setVolume(1.0f, 1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 永久丢失焦点
                Logger.d(TAG, "AUDIOFOCUS_LOSS");
                if (mPlayerEngine.isPlaying()) {
                    mPlayerEngine.pause();
                }
                // The media session can be reached only through the concrete engine, so other
                // engines keep their session state.
                if (mPlayerEngine instanceof PlayerEngineImpl) {
                    MediaSessionCompat mediaSession = ((PlayerEngineImpl) mPlayerEngine).getMediaSession();
                    if (mediaSession != null) {
                        mediaSession.setActive(false);
                    }
                }
                return;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 暂时丢失焦点, 如通话
                Logger.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (mPlayerEngine.isPlaying()) {
                    mPlayerEngine.pause();
                    // Marks the pause as system-caused so a later GAIN resumes playback.
                    setIsUserPause(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (mPlayerEngine.isPlaying()) {
                    // Only the first duck records the volume. Example: playing at 0.8, two
                    // CAN_DUCK events save 0.8 once and set 0.1; a later GAIN restores 0.8, not
                    // 0.1.
                    if (!wasDucked) {
                        preDuckVolume = mPlayerEngine.getVolume();
                        wasDucked = true;
                    }
                    mPlayerEngine.setVolume(0.1f, 0.1f);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 若之前处于ducking状态，则恢复音量
     */
    private void restoreVolumeIfDucked() {
        if (!wasDucked) {
            return;
        }
        if (mPlayerEngine == null) {
            wasDucked = false;
            return;
        }
        // A saved volume of zero or less restores full volume instead of leaving playback silent.
        float restoreVolume = (preDuckVolume > 0) ? preDuckVolume : 1.0f;
        Logger.d(TAG, "restoreVolumeIfDucked, restoreVolume=" + restoreVolume);
        mPlayerEngine.setVolume(restoreVolume, restoreVolume);
        wasDucked = false;
    }

    /**
     * Abandons the stored request and clears it, or uses the listener-based call when none is
     * stored. Returns whether the system reported success, and true if an exception was thrown.
     */
    public boolean abandonFocus() {
        try {
            if (audioFocusRequest != null) {
                boolean result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocusRequest(audioFocusRequest));
                audioFocusRequest = null;
                return result;
            }
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void destroy() {
        // The flag is set first so focus changes arriving during teardown are ignored.
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        unRegisterMediaButtonEventReceiver();

        abandonFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if(destroyed) {
            return;
        }
        // The system may deliver changes off the main thread; reposting keeps every engine call on
        // one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> handleAudioFocusChange(focusChange));
        } else {
            handleAudioFocusChange(focusChange);
        }
    }

    public void registerMediaButtonEventReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Android 13 and later require an explicit export flag for runtime receivers; the
        // broadcast is sent by the system, so not-exported is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mNoisyAudioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mNoisyAudioReceiver, filter);
        }
    }

    /**
     * Drops any previous request before asking again, so only one request is held. Returns the
     * grant result, or true if an exception was thrown.
     */
    public boolean requestFocus() {
        try {
            if (audioFocusRequest != null) {
                try {
                    mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
                } catch (Exception ignore) {
                }
                audioFocusRequest = null;
            }
            AudioFocusRequest request = new AudioFocusRequest.Builder(
                    AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(createMusicAudioAttributes())
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this, mainHandler)
                    .build();
            int camAudioFocusRst = mAudioManager.requestAudioFocus(request);
            // Delayed or failed requests are not kept, so abandonFocus will not try to abandon
            // them.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == camAudioFocusRst) {
                audioFocusRequest = request;
            }
            Logger.d(TAG, "requestFocus requestCode: " + camAudioFocusRst);
            boolean granted = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == camAudioFocusRst);

            if (granted) {
                // 获得音频焦点(含短暂获得)时恢复因ducking降低的音量
                restoreVolumeIfDucked();
            }

            return granted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Lets callers record whether the current pause came from the user, which decides whether a
     * later GAIN resumes.
     */
    public void setIsUserPause(boolean value) {
        pauseFromUser = value;
    }

    public void unRegisterMediaButtonEventReceiver() {
        try {
            // Failures are only logged, so a repeated unregister (for example an explicit call
            // followed by destroy) does not throw.
            mContext.unregisterReceiver(mNoisyAudioReceiver);
        } catch (Exception e) {
            Logger.v(TAG, "unregisterReceiver mNoisyAudioReceiver", e);
        }
    }

}
