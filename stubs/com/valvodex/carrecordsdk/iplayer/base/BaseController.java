// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the layer over the video that holds the control widgets and tells them the player's state.
package com.valvodex.carrecordsdk.iplayer.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvodex.carrecordsdk.iplayer.model.PlayerState;
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class BaseController extends FrameLayout {
    protected final List<BaseControlWidget> controls = new ArrayList<>();
    private VideoPlayer player;

    public BaseController(Context context) {
        super(context);
    }

    public void addControlComponents(BaseControlWidget... widgets) {
        for (BaseControlWidget widget : widgets) {
            if (widget == null || controls.contains(widget)) {
                continue;
            }
            if (widget.getParent() instanceof ViewGroup) {
                ((ViewGroup) widget.getParent()).removeView(widget);
            }
            controls.add(widget);
            widget.attachController(this);
            addView(widget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void attachPlayer(VideoPlayer player) {
        this.player = player;
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void onStateChanged(PlayerState state, String message) {
        for (BaseControlWidget widget : controls) {
            widget.onStateChanged(state, message);
        }
    }
}
