// Stand-in for the device SDK's voice assistant guide service.
package com.calverex.smart.speech.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsThingAssisantGuideService extends MicroService {
    public abstract boolean isSupportAssisantSpeech();

    public abstract void checkAssisantGuideDialog(Activity activity);

    /** Whether the old voice entry is on its way out (drawn greyed). */
    public abstract boolean willDeprecated();
}
