/*
 * Implements IAnalyticSDK by holding the given Context; the user-property, user-id and screen-name
 * methods have empty bodies and report nothing.
 */
package com.base.valvodex.utils;

import android.content.Context;

public class AnalyticGoogleSDK implements IAnalyticSDK {

    public Context context;

    public AnalyticGoogleSDK(Context context) {
        this.context = context;
    }

    @Override
    public void setUserProperty(String action, String label) {

    }

    @Override
    public void setUserId(String action,String label) {

    }

    @Override
    public void setScreenName(String action, String label) {

    }
}
