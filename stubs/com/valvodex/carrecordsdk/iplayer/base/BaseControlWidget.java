// Stand-in for the iPlayer video player library bundled in the car recorder SDK: one layer of controls laid over the video.
package com.valvodex.carrecordsdk.iplayer.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valvodex.carrecordsdk.iplayer.model.PlayerState;
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer;

public abstract class BaseControlWidget extends FrameLayout {
    protected BaseController controller;

    public BaseControlWidget(Context context) {
        super(context);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initViews();
        onCreate();
    }

    /** The layout of the controls; 0 when initViews builds them in code. */
    public int getLayoutId() {
        return 0;
    }

    public abstract void initViews();

    public void onCreate() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onStateChanged(PlayerState newState, String errorMessage) {
    }

    public void attachController(BaseController controller) {
        this.controller = controller;
    }

    protected VideoPlayer getPlayer() {
        return controller == null ? null : controller.getPlayer();
    }

    public void toggleFullScreen() {
        VideoPlayer player = getPlayer();
        if (player != null) {
            player.toggleFullScreen();
        }
    }
}
