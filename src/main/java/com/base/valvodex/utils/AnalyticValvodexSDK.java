/*
 * Adapts IAnalyticSDK calls onto the shared ValvodexAnalytics instance. Value-carrying events wrap
 * the value in a one-element list inside an EventBeanV2 and go to reportEventV2 or
 * reportDeviceEvent, while user-property, user-id and screen-name calls all become the same kind
 * of EventBean stamped with the current time in milliseconds. Calls with missing arguments are
 * dropped without reporting.
 */
package com.base.valvodex.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.base.baseus.analysis.ValvodexAnalytics;
import com.valvodex.model.analysis.EventBean;
import com.valvodex.model.analysis.EventBeanV2;

import java.util.ArrayList;
import java.util.List;

public class AnalyticValvodexSDK implements IAnalyticSDK {

    public ValvodexAnalytics analytics;
    public AnalyticValvodexSDK(Context context) {
        analytics = ValvodexAnalytics.getInstance(context);
    }

    @Override
    public void trackEvent(String action, String label, @Nullable Object value) {

        // Only null is rejected here, so empty action or label strings are still reported, unlike
        // the TextUtils.isEmpty checks in the setters below.
        if (action!=null&&label!=null&&value!=null){
            List<Object> params=new ArrayList<>();
            params.add(value);
            analytics.reportEventV2(new EventBeanV2(action,label,params));
        }
    }

    @Override
    public void setUserProperty(String action, String label) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(label)){
            analytics.reportEvent(new EventBean(action,label,System.currentTimeMillis()));
        }
    }

    @Override
    public void setUserId(String action,String label) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(label)){
            analytics.reportEvent(new EventBean(action,label,System.currentTimeMillis()));
        }
    }

    @Override
    public void trackEventWithParams(String action, String label, @Nullable Object value) {
        if (action!=null&&label!=null&&value!=null){

            List<Object> params=new ArrayList<>();
            params.add(value);
            // Same one-element payload as trackEvent, but sent through the device-event channel.
            analytics.reportDeviceEvent(new EventBeanV2(action,label,params));
        }
    }

    @Override
    public void setScreenName(String action, String label) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(label)){
            analytics.reportEvent(new EventBean(action,label,System.currentTimeMillis()));
        }
    }
}
