/*
 * Implements IAnalyticSDK by holding the given Context; the user-property, user-id and screen-name
 * methods have empty bodies and report nothing.
 */
package com.base.valvodex.utils;

import android.content.Context;

public class AnalyticBaiduSDK implements IAnalyticSDK {

    public Context context;

    public AnalyticBaiduSDK(Context context) {
        this.context = context;
    }

    @Override
    public void setUserProperty(String name, String value) {

    }

    @Override
    public void setUserId(String loginOrLogOut, String name) {

    }

    @Override
    public void setScreenName(String screenName, String label) {
    }
}
