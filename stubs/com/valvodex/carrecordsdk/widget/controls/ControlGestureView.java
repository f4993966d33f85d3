// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the gesture layer of a file player; gestures are not rebuilt here.
package com.valvodex.carrecordsdk.widget.controls;

import android.content.Context;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;

public class ControlGestureView extends BaseControlWidget {

    public ControlGestureView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
    }
}
