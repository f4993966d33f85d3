// Stand-in for the iPlayer video player library bundled in the car recorder SDK: shows why playback failed, when allowed to.
package com.valvodex.carrecordsdk.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;
import com.valvodex.carrecordsdk.iplayer.model.PlayerState;

public class ControlStatusView extends BaseControlWidget {
    private TextView message;
    private boolean canShowError = true;

    public ControlStatusView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        message = new TextView(getContext());
        message.setTextColor(Color.WHITE);
        message.setVisibility(GONE);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCanShowError(boolean canShowError) {
        this.canShowError = canShowError;
        if (!canShowError) message.setVisibility(GONE);
    }

    /** Hides a shown error, as when the stream is started again. */
    public void refreshStatus() {
        message.setVisibility(GONE);
    }

    @Override
    public void onStateChanged(PlayerState newState, String errorMessage) {
        if (newState == PlayerState.STATE_ERROR && canShowError) {
            message.setText(errorMessage);
            message.setVisibility(VISIBLE);
        } else if (newState == PlayerState.STATE_START || newState == PlayerState.STATE_RESET) {
            message.setVisibility(GONE);
        }
    }
}
