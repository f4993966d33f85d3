// Stand-in for the mini-app container's service: opens a mini-app by its route.
package com.zenlanex.smart.gzlminiapp.open.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsMiniAppService extends MicroService {
    public abstract void openMiniAppWithAnimationType(Activity activity, String url, int animationType, String iconUri);
}
