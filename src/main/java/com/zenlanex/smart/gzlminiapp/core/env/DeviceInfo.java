/*
 * Reads a context's resources once, when it is built, and never changes after, since every field
 * is final, so a rotation or bar change needs a new instance. Sizes are pixels divided by the
 * display density and rounded, the nav bar and tab bar use fixed dp values, and the device id
 * comes from GZLWrapper.
 */
package com.zenlanex.smart.gzlminiapp.core.env;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;

/**
 * The screen as a mini app page sees it, in dp: its size less the bars the page does not have
 * (the tab bar unless it is a tab page, the status and navigation bars unless it is full screen),
 * the pixel ratio and orientation, and the device.
 */
public class DeviceInfo {
    /**
     * These are already in dp and are reported as they are, without scaling by density.
     */
    private static final int TABBAR_HEIGHT_DP = 56;
    private static final int NAVBAR_HEIGHT_DP = 44;

    private final String platform = "android";
    private final float pixelRatio;
    private final int screenWidth;
    private final int screenHeight;
    private final int statusHeight;
    private final int navbarHeight;
    private final int tabbarHeight;
    private final String orientation;
    private final String deviceId;
    private final boolean simulator;

    public DeviceInfo(Context context) {
        this(context, false, false);
    }

    public DeviceInfo(Context context, boolean isTabBarPage) {
        this(context, isTabBarPage, false);
    }

    public DeviceInfo(Context context, boolean isTabBarPage, boolean isFullScreen) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        pixelRatio = metrics.density;
        int statusId = res.getIdentifier("status_bar_height", "dimen", "android");
        // Example: a 66 px status bar at density 2.75 gives 24 dp. Full screen, or no such system
        // dimen (getIdentifier returns 0), gives 0.
        statusHeight = isFullScreen || statusId == 0 ? 0 : Math.round(res.getDimensionPixelSize(statusId) / pixelRatio);
        navbarHeight = isFullScreen ? 0 : NAVBAR_HEIGHT_DP;
        tabbarHeight = isTabBarPage ? TABBAR_HEIGHT_DP : 0;
        // Example: 1080 px wide at density 2.75 is 392.7, which rounds to 393 dp.
        screenWidth = Math.round(metrics.widthPixels / pixelRatio);
        screenHeight = Math.round(metrics.heightPixels / pixelRatio);
        // Any orientation other than landscape, including undefined, is reported as portrait.
        orientation = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        deviceId = GZLWrapper.INSTANCE.getDeviceId();
        // True when the build fingerprint or hardware name matches those of the stock Android
        // emulator images.
        simulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    public String getPlatform() {
        return platform;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getStatusHeight() {
        return statusHeight;
    }

    public int getNavbarHeight() {
        return navbarHeight;
    }

    public int getTabbarHeight() {
        return tabbarHeight;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isSimulator() {
        return simulator;
    }
}
