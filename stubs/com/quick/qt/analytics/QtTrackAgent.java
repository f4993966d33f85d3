// Stand-in for the QuickTracking analytics SDK's QtTrackAgent: no analytics service here, so nothing is recorded or sent.
package com.quick.qt.analytics;

import android.content.Context;

import java.util.Map;

public final class QtTrackAgent {
    private QtTrackAgent() {
    }

    public static void skipMe(Context context, String appKey) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, ?> params) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, ?> params, String pageName) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void setPageProperty(Context context, String pageName, Map<String, ?> params) {
    }

    public static void registerGlobalProperties(Context context, Map<String, ?> properties) {
    }

    public static void unregisterGlobalProperty(Context context, String propertyName) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }

    public static void onKillProcess(Context context) {
    }

    /**
     * Unlike the real SDK, where these turn collection on and off, both switches here are empty
     * and keep no state.
     */
    public static void enableSDK() {
    }

    public static void disableSDK() {
    }
}
