// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the controller of the live stream.
package com.valvodex.carrecordsdk.controller;

import android.content.Context;

import com.valvodex.carrecordsdk.iplayer.base.BaseController;

public class LiveControllerControl extends BaseController {

    public LiveControllerControl(Context context) {
        super(context);
    }
}
