// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the bottom bar of a file player, with a play/pause button.
package com.valvodex.carrecordsdk.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;
import com.valvodex.carrecordsdk.iplayer.model.PlayerState;
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer;

public class ControlFunctionBarView extends BaseControlWidget {
    private TextView playButton;

    public ControlFunctionBarView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        playButton = new TextView(getContext());
        playButton.setText("Pause");
        playButton.setTextColor(Color.WHITE);
        playButton.setPadding(24, 24, 24, 24);
        playButton.setOnClickListener(v -> {
            VideoPlayer player = getPlayer();
            if (player == null) return;
            if (player.getState() == PlayerState.STATE_ON_PAUSE) {
                player.resume();
            } else {
                player.pause();
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    /** Whether the full-screen and window buttons show; this bar has neither. */
    public void setFunctionVisible(boolean fullScreen, boolean window) {
    }

    @Override
    public void onStateChanged(PlayerState newState, String errorMessage) {
        playButton.setText(newState == PlayerState.STATE_ON_PAUSE ? "Play" : "Pause");
    }
}
