package com.base.valvodex.utils;

import androidx.annotation.Nullable;

/**
 * One analytics back end that StatSDKWrapper fans each log call out to. Back ends that report no
 * events with data keep the default trackEvent and trackEventWithParams, which drop the call.
 */
public interface IAnalyticSDK {

    void setUserProperty(String action, String label);

    void setUserId(String action, String label);

    void setScreenName(String action, String label);

    default void trackEvent(String action, String label, @Nullable Object value) {
    }

    default void trackEventWithParams(String action, String label, @Nullable Object value) {
    }
}
