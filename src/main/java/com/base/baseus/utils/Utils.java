package com.base.baseus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.base.baseus.base.application.BaseApplication;

/**
 * App and phone facts: version, channel, device id, and the keys tied to the app version.
 */
public class Utils {
    private static final String CHANNEL_META_KEY = "CHANNEL";

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    /** The build number that the detailed version text (about page, after three taps) ends with. */
    public static String getJniVersionName(Context context) {
        return getVersionCode(context);
    }

    /** The store channel named in the manifest's meta-data, "" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_KEY);
                return channel == null ? "" : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no channel
        }
        return "";
    }

    public static String getDeviceId() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Key of the "guide shown" flag of this app version. The home screen writes false to it when
     * a new guide arrives; the splash screen reads it and writes true once the guide is shown.
     */
    public static String getGuideShownKey(Context context) {
        return "guide_shown_" + getVersionName(context);
    }

    public static String getGuideKey(Context context) {
        return getGuideShownKey(context);
    }

    /**
     * The AI conversation records the wearer's voice through the phone, so the phone must have a
     * microphone.
     */
    public static boolean isAiSupportedPhone() {
        Context context = BaseApplication.getAppContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /** No data in the tree on where the device bind campaign runs; none is taken to offer it. */
    public static boolean isBindAvailable() {
        return false;
    }

    /** Users in mainland China are shown the user agreement beside the privacy policy. */
    public static boolean isUserAgreementRegion() {
        return LanguageUtils.isChineseRegion();
    }

    /** The installed package is a debuggable (development) build. */
    public static boolean isPackageEnableDev() {
        Context context = BaseApplication.getAppContext();
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
