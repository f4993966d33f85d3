// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the floating-window layer of a file player; floating windows are not rebuilt here.
package com.valvodex.carrecordsdk.widget.controls;

import android.content.Context;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;

public class ControWindowView extends BaseControlWidget {

    public ControWindowView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
    }
}
