/*
 * Queues player commands issued before the player service is connected and replays them against
 * FxPlayerManager once onServiceConnected is called. Each public command stores a Runnable under a
 * fixed key in an insertion-ordered map, so a repeated call replaces the earlier pending one of
 * the same kind instead of queuing twice. onServiceConnected runs the queued runnables in the
 * order their keys were first added and then empties the map. release discards them without
 * running any. pause additionally drops pending play, toggle, navigation, seek, speed and volume
 * requests before queuing itself.
 */
package com.galnevex.businesssdk.player.core.local;

import com.galnevex.businesssdk.StringBuilderFactory;
import com.galnevex.businesssdk.player.core.PlayableCallback;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlayerExtra;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.utils.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WaitingConnectedExecute {

    /**
     * Package-visible so SetSpeedTask can reach the manager through its owner field.
     */
    final FxPlayerManager fxPlayerManager;
    /**
     * LinkedHashMap keeps first-insertion order, and putting an existing key swaps the Runnable
     * but keeps its old position. Example: play(), setPlaylist(...), play() leaves keys [play,
     * setPlaylist], so on connect play runs before the playlist is set.
     */
    private final Map<String, Runnable> runnableMap = new LinkedHashMap<>();

    public WaitingConnectedExecute(FxPlayerManager fxPlayerManager) {
        this.fxPlayerManager = fxPlayerManager;
    }

    /**
     * Leaves stop, pause and all playlist, media-source and mode requests in place. Example:
     * setPlaylist, play, seekTo(20) followed by pause() leaves [setPlaylist, pause].
     */
    private void clearPendingPlaybackControlOperations() {
        runnableMap.remove("play");
        runnableMap.remove("toggle");
        runnableMap.remove("next");
        runnableMap.remove("prev");
        runnableMap.remove("seekTo");
        runnableMap.remove("skipTo");
        runnableMap.remove("setSpeed");
        runnableMap.remove("setVolume");
    }

    /**
     * Only the latest media source survives until connection; earlier sleepPlayInfo values queued
     * here are overwritten.
     */
    public void addMediaSource(final SleepPlayInfo sleepPlayInfo) {
        runnableMap.put("addMediaSource", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.addMediaSource(sleepPlayInfo);
            }
        });
    }

    public void addPlaylist(final boolean isHead, final List<Playable> playlist) {
        runnableMap.put("addPlaylist", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.addPlaylist(isHead, playlist);
            }
        });
    }

    /**
     * The callback is not answered while disconnected; it reaches the manager only when the queue
     * is replayed, and a second call before then replaces the first callback.
     */
    public void getCurrentPlayable(final PlayableCallback callback) {
        runnableMap.put("getCurrentPlayable", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.getCurrentPlayable(callback);
            }
        });
    }

    public void next() {
        runnableMap.put("next", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.next();
            }
        });
    }

    public void onServiceConnected() {
        Logger.d("ExecuteTAG", "onServiceConnected()", runnableMap.keySet());
        if (runnableMap.isEmpty()) return;
        // Runs on the caller's thread in key order; if a runnable throws, the remaining ones are
        // not run and clear() is not reached, so they stay queued.
        for (String key : runnableMap.keySet()) {
            runnableMap.get(key).run();
        }
        // Cleared only after every runnable ran, so a later connection does not replay them again.
        runnableMap.clear();
    }

    public void pause() {
        // Clearing first means the pause key is added after the surviving entries, unless a pause
        // is already pending and keeps its old slot, so pause runs after any queued playlist or
        // mode setup.
        clearPendingPlaybackControlOperations();
        runnableMap.put("pause", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.pause();
            }
        });
    }

    public void play() {
        runnableMap.put("play", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.play();
            }
        });
    }

    public void prev() {
        runnableMap.put("prev", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.prev();
            }
        });
    }

    /**
     * Drops every pending request without running it; none of them reaches the manager.
     */
    public void release() {
        runnableMap.clear();
    }

    public void removeAllMediaSource() {
        runnableMap.put("removeAllMediaSource", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.removeAllMediaSource();
            }
        });
    }

    public void removeMediaSource(final int index) {
        runnableMap.put("removeMediaSource", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.removeMediaSource(index);
            }
        });
    }

    /**
     * Only the last requested seek time is kept.
     */
    public void seekTo(final int time) {
        runnableMap.put("seekTo", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.seekTo(time);
            }
        });
    }

    public void setPlaybackMode(final PlaybackMode aMode) {
        runnableMap.put("setPlaybackMode", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaybackMode(aMode);
            }
        });
    }

    public void setPlaylist(final List<Playable> playlist, final PlayerExtra playExtra) {
        runnableMap.put("setPlaylist", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaylist(playlist, playExtra);
            }
        });
    }

    public void setPlaylistOnly(final List<Playable> playlist) {
        runnableMap.put("setPlaylistOnly", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaylistOnly(playlist);
            }
        });
    }

    /**
     * pause() removes this pending speed change along with its save flag.
     */
    public void setSpeed(final float speed, final boolean saveToSetting) {
        runnableMap.put("setSpeed", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setSpeed(speed, saveToSetting);
            }
        });
    }

    public void setVolume(final float leftVolume, final float rightVolume) {
        runnableMap.put("setVolume", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setVolume(leftVolume, rightVolume);
            }
        });
    }

    /**
     * Has its own key, so pause() does not remove it, unlike setVolume.
     */
    public void setVolumeWithIndex(final int index, final float leftVolume, final float rightVolume) {
        runnableMap.put("setVolumeWithIndex", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setVolumeWithIndex(index, leftVolume, rightVolume);
            }
        });
    }

    public void skipTo(final int index, final boolean isPlay) {
        runnableMap.put("skipTo", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.skipTo(index, isPlay);
            }
        });
    }

    /**
     * stop is not cleared by pause(), so a pending stop and a later pause both run on connect.
     */
    public void stop() {
        runnableMap.put("stop", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.stop();
            }
        });
    }

    @Override
    public String toString() {
        // Lists only the pending keys, in replay order.
        return StringBuilderFactory.create("runnableMap=").append(runnableMap.keySet()).toString();
    }

    public void toggle() {
        runnableMap.put("toggle", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.toggle();
            }
        });
    }

}
