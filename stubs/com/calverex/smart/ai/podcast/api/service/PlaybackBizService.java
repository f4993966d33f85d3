// Stand-in for the AI podcast bundle's playback service, which this build does not hold.
package com.calverex.smart.ai.podcast.api.service;

import android.app.Activity;
import android.content.Context;

import com.calverex.smart.ai.podcast.api.listener.PlayStateListener;
import com.calverex.smart.api.service.MicroService;

public abstract class PlaybackBizService extends MicroService {
    public abstract void play(Context context, String data, PlayStateListener listener);

    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void release(Context context);

    public abstract void sync(Context context);

    public abstract void registerPlayStateListener(PlayStateListener listener);

    public abstract void unRegisterPlayStateListener(PlayStateListener listener);

    public abstract void setupFloatWindow(Context context, boolean visible, Activity activity, boolean hideOnPage);
}
