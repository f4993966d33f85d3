package com.base.baseus.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the phone sent with requests: brand, model, Android version and language.
 */
public class SystemInfoUtils {

    /** The language of the current default locale, e.g. "zh-CN" or "en-US". */
    public static String getSystemLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The language code alone, e.g. "zh" or "en". */
    /** The phone's locale as language_COUNTRY, e.g. "zh_CN". */
    public static String getSystemLocale() {
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return getSystemVersion();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return getSystemModel();
    }

    public static String getDeviceModel() {
        return getSystemModel();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBrand() {
        return getDeviceBrand();
    }
}
