// Stand-in for the device SDK's wearable message-push service: which apps' notifications a watch can show.
package com.calverex.smart.messagepush.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

import java.util.List;

public abstract class AbsWearMessagePushService extends MicroService {
    /** The ids of the phone apps whose notifications can go to a watch. */
    public abstract List<Integer> getLocalSupportAppList(Activity activity);
}
