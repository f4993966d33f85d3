/*
 * Wraps AudioManager to read and set stream volumes and to report volume changes as a fraction
 * between current and maximum. registerReceiver attaches a receiver for the system volume-changed
 * broadcast. On each broadcast the receiver looks up the observer through a weak reference,
 * fetches the listener that is current at that moment, and reports current/max for the stream
 * named in the intent. The listener can be set before or after registering; unregisterReceiver
 * detaches the receiver and clears the listener.
 */
package com.calverex.smart.plugin.tuniphonemanager.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private final Context mContext;
    private AudioManager mAudioManager;
    private VolumeChangeListener mVolumeChangeListener;

    private boolean mRegistered=false;
    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;

    public VolumeChangeObserver(Context context) {
        this.mContext = context;
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }


    public int getCurrentSystemVolume(int streamType) {
        // Returns 0 when there is no AudioManager.
        if (mAudioManager == null) return 0;
        return mAudioManager.getStreamVolume(streamType);
    }

    public int getMaxSystemVolume(int streamType) {
        // Falls back to 7 when there is no AudioManager.
        if (mAudioManager == null) return 7;
        return mAudioManager.getStreamMaxVolume(streamType);
    }

    public VolumeChangeListener getVolumeChangeListener() {
        return mVolumeChangeListener;
    }

    public void registerReceiver() {
       // Each call creates and stores a new receiver; unregisterReceiver only detaches the one
       // stored last.
       mVolumeBroadcastReceiver = new VolumeBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VOLUME_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flag overload is used, and RECEIVER_EXPORTED lets broadcasts sent
            // from outside the app, like this system action, reach the receiver.
            mContext.registerReceiver(mVolumeBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mVolumeBroadcastReceiver, intentFilter);
        }

        mRegistered = true;
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        mVolumeChangeListener = volumeChangeListener;
    }

    public void unregisterReceiver() {
        if (mRegistered) {
            try {
                mContext.unregisterReceiver(mVolumeBroadcastReceiver);
                // The listener and the flag are cleared only if unregistering succeeds; an
                // exception is swallowed and leaves both as they were.
                mVolumeChangeListener = null;
                mRegistered=false;
            }catch (Exception e){}
        }
    }

    public void updateSystemVolume(float volume, int streamType) {
        if (null != mAudioManager) {
            int maxVolume = getMaxSystemVolume(streamType);
            // The fraction is scaled and truncated, with no clamping: with a max of 15, 0.5 gives
            // 7 and 1.0 gives 15. FLAG_SHOW_UI shows the system volume panel.
            int value = (int) (maxVolume * volume);
            mAudioManager.setStreamVolume(streamType, value, AudioManager.FLAG_SHOW_UI);
        }
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(float systemVolume, int streamType);
    }

    /**
     * 通过弱引用的方式持有VolumeChangeObserver对象
     */
    public class VolumeBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<VolumeChangeObserver> mObserverWeakReference;

        public VolumeBroadcastReceiver(VolumeChangeObserver observer) {
            mObserverWeakReference = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                VolumeChangeObserver volumeChangeObserver = mObserverWeakReference.get();
                // Falls back to STREAM_RING when the broadcast carries no stream type.
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_RING);
                if (null != volumeChangeObserver) {
                    VolumeChangeListener volumeChangeListener = volumeChangeObserver.getVolumeChangeListener();
                    if (null != volumeChangeListener) {
                        int currentVolume = volumeChangeObserver.getCurrentSystemVolume(streamType);
                        // The max comes from the enclosing observer's AudioManager, for the same
                        // stream as the current volume.
                        int maxVolume = getMaxSystemVolume(streamType);
                        if (currentVolume >= 0) {
                            // For example, a current volume of 5 with a max of 15 reports 0.333.
                            volumeChangeListener.onVolumeChanged((float) currentVolume / (float) maxVolume, streamType);
                        }
                    }
                }
            }
        }
    }

}
