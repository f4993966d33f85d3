// Stand-in for the device SDK's ShareApi: the share service other bundles look up by its name.
package com.calverex.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calverex.smart.api.service.MicroService;

import java.util.Map;

public abstract class ShareApi extends MicroService {
    public abstract void init(Context context, Map<Integer, String> supportedApps);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onResponse(Context context, int errorCode);

    public abstract void share(Activity activity, String appName, String title, String text, String imgUrl,
                               String summary, String targetUrl, ShareCallback shareCallback);
}
