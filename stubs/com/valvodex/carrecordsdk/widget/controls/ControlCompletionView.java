// Stand-in for the iPlayer video player library bundled in the car recorder SDK: shown when playback ends, with a replay button.
package com.valvodex.carrecordsdk.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;
import com.valvodex.carrecordsdk.iplayer.model.PlayerState;
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer;

public class ControlCompletionView extends BaseControlWidget {
    private TextView replay;

    public ControlCompletionView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        replay = new TextView(getContext());
        replay.setText("Replay");
        replay.setTextColor(Color.WHITE);
        replay.setVisibility(GONE);
        replay.setOnClickListener(v -> {
            VideoPlayer player = getPlayer();
            if (player != null) player.start();
        });
        addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onStateChanged(PlayerState newState, String errorMessage) {
        replay.setVisibility(newState == PlayerState.STATE_COMPLETION ? VISIBLE : GONE);
    }
}
