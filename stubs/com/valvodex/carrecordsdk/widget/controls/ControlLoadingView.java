// Stand-in for the iPlayer video player library bundled in the car recorder SDK: a spinner while the stream prepares or buffers.
package com.valvodex.carrecordsdk.widget.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;
import com.valvodex.carrecordsdk.iplayer.model.PlayerState;

public class ControlLoadingView extends BaseControlWidget {
    private ProgressBar progressBar;
    private boolean live;

    public ControlLoadingView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    @Override
    public void onStateChanged(PlayerState newState, String errorMessage) {
        boolean loading = newState == PlayerState.STATE_PREPARE || newState == PlayerState.STATE_BUFFER;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }
}
