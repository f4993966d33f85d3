/*
 * Sends each analytics call to up to three IAnalyticSDK implementations held in one shared static
 * array. init fills slots 0, 1 and 2 with wrappers built from the application companion context,
 * then returns the singleton. Each logging method asks getEnabledSdkIndexes which slots apply to
 * the current channel. It then passes its arguments to the matching method of each non-null SDK,
 * in index order. A log call made before init does nothing, because every slot is still null.
 */
package com.base.valvodex.utils;

import android.content.Context;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;

import java.util.ArrayList;

public class StatSDKWrapper {

    public static final StatSDKWrapper INSTANCE = new StatSDKWrapper();
    public static IAnalyticSDK[] sdks = new IAnalyticSDK[3];

    public static StatSDKWrapper init(Context context) {
        sdks[0] = new AnalyticGoogleSDK(BaseApplication.getCompanionContext());
        sdks[1] = new AnalyticValvodexSDK(BaseApplication.getCompanionContext());
        sdks[2] = new AnalyticBaiduSDK(BaseApplication.getCompanionContext());
        return INSTANCE;
    }

    /**
     * The list is rebuilt on every log call from the current channel. For example, "google_play"
     * gives [0, 1], and any other channel gives [1, 2], including a null one, since
     * "google_play".equals(null) is false.
     */
    public final ArrayList getEnabledSdkIndexes() {
        String channel = NetWorkHeaderParamUtils.getChannel();
        ArrayList array = new ArrayList();
        if ("google_play".equals(channel)) {
            array.add(0);
            array.add(1);
        } else {
            array.add(1);
            array.add(2);
        }

        return array;
    }

    public void logEvent(String page, String element) {
        for (Integer index : (ArrayList<Integer>) getEnabledSdkIndexes()) {
            if (sdks[index] != null) {
                sdks[index].setUserId(page, element);
            }
        }
    }

    public void logEventWithData(String page, String element, Object data) {
        for (Integer index : (ArrayList<Integer>) getEnabledSdkIndexes()) {
            if (sdks[index] != null) {
                sdks[index].trackEventWithParams(page, element, data);
            }
        }
    }

    public void logPageStart(String type, String className) {
        for (Integer index : (ArrayList<Integer>) getEnabledSdkIndexes()) {
            if (sdks[index] != null) {
                sdks[index].setScreenName(type, className);
            }
        }
    }

    public void logPageEnd(String type, String className) {
        for (Integer index : (ArrayList<Integer>) getEnabledSdkIndexes()) {
            if (sdks[index] != null) {
                sdks[index].setUserProperty(type, className);
            }
        }
    }

    public void logEventWithExtra(String page, String element, Object data) {
        for (Integer index : (ArrayList<Integer>) getEnabledSdkIndexes()) {
            if (sdks[index] != null) {
                sdks[index].trackEvent(page, element, data);
            }
        }
    }

}
