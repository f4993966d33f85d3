package com.zenlanex.smart.gzlminiapp.core.env;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;

import java.util.TimeZone;

/**
 * The environment that the container passes to mini app scripts: the device and screen, the safe
 * area of the current page, the phone and app, and the type of the device the app runs for
 * (devType, 1 by default).
 */
public class GZLConstantEnv {
    private static final GZLConstantEnv INSTANCE = new GZLConstantEnv();

    private Context context;
    private DeviceInfo deviceInfo;
    private SafeInsets safeInsets = new SafeInsets();
    private int devType = 1;

    public static GZLConstantEnv getInstance() {
        return INSTANCE;
    }

    /** Reads the device and screen; the first context given is kept (as its application). */
    public synchronized void initEnv(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        deviceInfo = new DeviceInfo(this.context);
    }

    /** Takes the safe area from the insets of the activity's window. */
    public void initSafeInsets(Activity activity) {
        if (activity == null) {
            return;
        }
        initEnv(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        View decor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        if (decor == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            Rect frame = new Rect();
            decor.getWindowVisibleDisplayFrame(frame);
            safeInsets = new SafeInsets(Math.round(frame.top / density), 0, 0, 0);
            return;
        }
        safeInsets = new SafeInsets(
                Math.round(insets.getSystemWindowInsetTop() / density),
                Math.round(insets.getSystemWindowInsetLeft() / density),
                Math.round(insets.getSystemWindowInsetRight() / density),
                Math.round(insets.getSystemWindowInsetBottom() / density));
    }

    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null && context != null) {
            deviceInfo = new DeviceInfo(context);
        }
        return deviceInfo;
    }

    /** The screen as a page of the mini app sees it, a tab page or not. */
    public DeviceInfo getDeviceInfoNew(Context context, boolean isTabBarPage, @Nullable MiniApp miniApp) {
        return new DeviceInfo(context, isTabBarPage);
    }

    public SafeInsets getSafeInsets() {
        return safeInsets;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    /** The phone and app; the theme is the one of the given mini app, or of the app. */
    public SystemInfo getSystemInfo(@Nullable String appId) {
        SystemInfo info = new SystemInfo();
        Context ctx = context != null ? context : GZLWrapper.INSTANCE.getApplication();
        info.setLanguage(GZLWrapper.INSTANCE.getLang(ctx));
        info.setSystemVersion(Build.VERSION.RELEASE);
        info.setBrand(Build.BRAND);
        info.setTheme(AppThemeUtil.getThemeConfigUtil(appId).isAppCurrentDark() ? "dark" : "light");
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            info.setAppName(appInfo != null ? String.valueOf(appInfo.loadLabel(pm)) : "");
            info.setAppVersion(packageInfo.versionName != null ? packageInfo.versionName : "");
            info.setAppIcon(appInfo != null ? "android.resource://" + ctx.getPackageName() + "/" + appInfo.icon : "");
        } catch (PackageManager.NameNotFoundException e) {
            info.setAppName("");
            info.setAppVersion("");
            info.setAppIcon("");
        }
        info.setTimeZone(TimeZone.getDefault().getID());
        info.setImageUrl(GZLWrapper.INSTANCE.valueString("crossPlatform:miniapp", "imagesUrl", ""));
        String phoneCode = GZLWrapper.INSTANCE.getPhoneCode();
        info.setCountryCode(phoneCode != null ? phoneCode : "");
        return info;
    }
}
