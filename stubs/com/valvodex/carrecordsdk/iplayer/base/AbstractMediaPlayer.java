// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the decoder a VideoPlayer drives.
package com.valvodex.carrecordsdk.iplayer.base;

import android.content.res.AssetFileDescriptor;
import android.view.Surface;

public abstract class AbstractMediaPlayer {

    /** What the decoder reports back to its VideoPlayer. */
    public interface Callback {
        void onPrepared();

        void onBuffering(boolean start);

        void onCompletion();

        void onError(String message);
    }

    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract void setDataSource(String path) throws Exception;

    public abstract void setDataSource(AssetFileDescriptor descriptor) throws Exception;

    public abstract void setSurface(Surface surface);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void setLooping(boolean loop);

    public abstract void setSpeed(float speed);

    public abstract void setVolume(float left, float right);

    public abstract boolean isPlaying();
}
