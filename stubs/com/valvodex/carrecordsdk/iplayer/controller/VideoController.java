// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the controller of a file player.
package com.valvodex.carrecordsdk.iplayer.controller;

import android.content.Context;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;
import com.valvodex.carrecordsdk.iplayer.base.BaseController;

public class VideoController extends BaseController {

    public VideoController(Context context) {
        super(context);
    }

    public void bindControls(BaseControlWidget... widgets) {
        addControlComponents(widgets);
    }
}
