// Stand-in for the device SDK's RNChinaShareService: the China share service the RN bridge looks up.
package com.calverex.thingsmart.rn_share_api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class RNChinaShareService extends MicroService {
    public abstract boolean hasInstalled(String type);

    public abstract void share(Activity activity, String type, ShareData shareData, ShareCallback shareCallback);
}
