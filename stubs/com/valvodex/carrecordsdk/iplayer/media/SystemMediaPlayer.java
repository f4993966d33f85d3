// Stand-in for the iPlayer video player library bundled in the car recorder SDK: a decoder backed by android.media.MediaPlayer (plays files, http and rtsp streams).
package com.valvodex.carrecordsdk.iplayer.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer;

public class SystemMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private float speed = 1f;
    private boolean prepared;

    public SystemMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applySpeed();
            if (callback != null) callback.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (callback != null) callback.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) callback.onError("media error " + what + "/" + extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) callback.onBuffering(true);
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) callback.onBuffering(false);
            return false;
        });
    }

    private void applySpeed() {
        if (prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception ignored) {
                // A stream that cannot change speed keeps playing at normal speed.
            }
        }
    }

    @Override
    public void setDataSource(String path) throws Exception {
        player.setDataSource(path);
    }

    @Override
    public void setDataSource(AssetFileDescriptor descriptor) throws Exception {
        player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        if (prepared) player.pause();
    }

    @Override
    public void stop() {
        if (prepared) player.stop();
        prepared = false;
    }

    @Override
    public void reset() {
        prepared = false;
        player.reset();
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public void setLooping(boolean loop) {
        player.setLooping(loop);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }
}
