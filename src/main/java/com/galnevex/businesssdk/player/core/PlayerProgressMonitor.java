package com.galnevex.businesssdk.player.core;

import android.os.Handler;
import android.os.Looper;

import com.galnevex.businesssdk.player.util.PlayerTimerManager;

/**
 * Ticks once a second while a track plays and hands the position to the player, which reports
 * progress and applies the album's skip settings. The timer manager, when set, is told when a
 * track's ending was skipped.
 */
public class PlayerProgressMonitor {

    public interface ProgressCallback {
        void onTick();
    }

    private static final long INTERVAL_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressCallback callback;
    private PlayerTimerManager timerManager;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            callback.onTick();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public PlayerProgressMonitor(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setTimerManager(PlayerTimerManager timerManager) {
        this.timerManager = timerManager;
    }

    public PlayerTimerManager getTimerManager() {
        return timerManager;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
