/*
 * Applies status bar and navigation bar appearance for mini app pages and measures system bar
 * heights. The mini app variants read the theme's B1 color through AppThemeUtil and ask
 * GZLColorUtil whether it is light. They pass that flag to setStatusBarModeAndColor, which
 * forwards to ThingBarUtils, and they do nothing when GZLPadUtil.showAsNormalPad() is true. The
 * keyboard and navigation bar helpers install window-insets listeners that turn insets into view
 * padding. The height helpers read platform dimension resources, or the current window metrics on
 * API 30 and above.
 */
package com.zenlanex.smart.gzlminiapp.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil;
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil;
import com.calverex.smart.base.utils.ThingBarUtils;

/**
 * 状态栏页面沉浸逻辑
 */
public class StatusBarUtil {

    /**
     * Threshold API level that isDown35 checks against both the running SDK and the app's target
     * SDK; VANILLA_ICE_CREAM is API 35. It is public and not final, so assigning it changes when
     * setNavBarLightModeAndPadding returns early.
     */
    public static int SDK_VERSION = Build.VERSION_CODES.VANILLA_ICE_CREAM;

    /**
     * 状态栏图标是否为黑色模式
     *
     * @param miniAppId
     * @param activity
     * @param defaultValue
     */
    public static void setStatusBarModeByMiniAppId(Activity activity, @NonNull String miniAppId, int defaultValue) {
        // On a device shown as a normal pad the status bar is left untouched.
        if (GZLPadUtil.showAsNormalPad()) {
            return;
        }

        // A light B1 theme color yields true, which becomes the light-mode flag, and the caller's
        // defaultValue is used as the bar color.
        setStatusBarModeAndColor(activity,
                GZLColorUtil.isLightColor(miniAppId,
                        GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(miniAppId).get_B1_Color())),
                defaultValue);
    }

    /**
     * 状态栏图标是否为黑色模式
     *
     * @param miniAppId
     * @param activity
     */
    public static void setStatusBarModeByMiniAppId(Activity activity, @NonNull String miniAppId) {

        if (GZLPadUtil.showAsNormalPad()) {
            return;
        }

        // Same as the overload above, but the bar color is fixed at 0.
        setStatusBarModeAndColor(activity,
                GZLColorUtil.isLightColor(miniAppId,
                        GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(miniAppId).get_B1_Color())),
                0);
    }

    /**
     * Sets the icon mode before the color, both through ThingBarUtils, and makes no pad check
     * itself, unlike the callers above.
     */
    public static void setStatusBarModeAndColor(Activity activity, boolean statusBarMode, int color) {
        ThingBarUtils.setStatusBarLightMode(activity, statusBarMode);
        ThingBarUtils.setStatusBarColor(activity, color);
    }

    /**
     * 状态栏图标是否为黑色模式
     *
     * @param isBlack
     */
    public static void setStatusBarMode(Activity activity, boolean isBlack) {

        if (GZLPadUtil.showAsNormalPad()) {
            return;
        }

        setStatusBarModeAndColor(activity, isBlack, 0);
    }

    public static void setPadColor(Activity activity, @ColorInt int colorValue) {
        Window window = null;
        if (activity != null) {
            window = activity.getWindow();
        }

        // A null activity or a window of null leaves the method without effect.
        if (window == null) {
            return;
        }

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // Window.setStatusBarColor to take effect; no pad check is made here.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(colorValue);
    }


    /**
     * 获取底部导航栏高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and the height then stays
        // 0; a non-zero result is the resource value, not proof that a bar is showing.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static void setMiniAppFullScreenKeyboard(Activity mActivity) {
        setMiniAppFullScreenKeyboard(mActivity, null);
    }

    public static void setMiniAppFullScreenKeyboard(Activity mActivity, View contentView) {
        // With no view given, the activity's android.R.id.content frame receives both the listener
        // and the padding.
        if (contentView == null) {
            contentView = mActivity.findViewById(android.R.id.content);
        }
        final View finalContentView = contentView;
        ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v,
                                                          @NonNull WindowInsetsCompat insets) {
                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                int additionalHeight = navigationBarInsets.bottom;

                // Each side's padding is the sum of the IME and navigation bar insets, so an IME
                // bottom of 800 px and a navigation bar bottom of 48 px give a bottom padding of
                // 848 px; any earlier padding on the view is replaced.
                finalContentView.setPadding(imeInsets.left + navigationBarInsets.left,
                        imeInsets.top + navigationBarInsets.top,
                        imeInsets.right + navigationBarInsets.right,
                        imeInsets.bottom + additionalHeight);
                // The insets passed on have IME and navigation bars zeroed, so children do not pad
                // for the same space again.
                WindowInsetsCompat defaultInsets = new WindowInsetsCompat.Builder(insets)
                        .setInsets(WindowInsetsCompat.Type.ime(), Insets.NONE)
                        .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.NONE)
                        .build();
                return defaultInsets;
            }
        });
    }


    public static int getStatusBarHeight(Context context) {
        // A null context yields a fixed 150 rather than a measured height.
        if (context == null) {
            return 150;
        }
        // On API 30 and above the top system bar inset of the current window is used with
        // visibility ignored, so a hidden status bar still reports its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                android.graphics.Insets insets = windowMetrics.getWindowInsets()
                        .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

                return insets.top;
            }
        }
        // Below API 30, or with no WindowManager, the platform status_bar_height dimen is read.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Returns true when either the device SDK or the app's target SDK is below SDK_VERSION; a
     * target of 34 on an API 35 device gives true.
     */
    private static boolean isDown35(Activity activity) {
        int targetSdkVersion = activity.getApplication().getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT < SDK_VERSION || targetSdkVersion < SDK_VERSION) {
            return true;
        }
        return false;
    }


    /**
     * 判断手机底部导航栏是否处于常驻显示状态(非手势操作模式)
     *
     * @param context
     * @return 存在虚拟导航栏时为true, 否则为false
     */
    public static boolean isNavigationBarAlwaysPresent(Context context) {

        boolean isExist = false;
        int barHeight = getNavigationBarHeight(context);
        // A zero dimen height means there is no navigation bar, so the display size comparison is
        // skipped.
        if (barHeight == 0) {
            return isExist;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            Point size = new Point();

            display.getRealSize(realSize);
            display.getSize(size);

            // 屏幕真实高度减去状态栏高度后与可用高度不一致，说明导航栏占用了空间
            int trueHeight = realSize.y - getStatusBarHeight(context);
            // With a real height of 2400, a status bar of 100 and a usable height of 2300, 2300
            // equals 2300 and the result is false; a usable height of 2180 differs and gives true.
            isExist = trueHeight != size.y;
        }
        return isExist;
    }

    public static void setFitsSystemWindows(Activity mActivity) {
        ViewGroup mContentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Only the first child of the content frame is changed, and nothing happens when it has
        // none; the layout flags let it extend under the status bar, and fitsSystemWindows pads it
        // back.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            mChildView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            mChildView.setFitsSystemWindows(true);
        }
    }


    /**
     * 定制是否设置系统导航栏背景到底部，以及显示导航栏图标颜色。
     *
     * @param mActivity
     * @param paddingView
     * @param lightColor
     */
    public static void setNavBarLightModeAndPadding(Activity mActivity, final View paddingView, boolean lightColor) {

        // When either the device SDK or the target SDK is below SDK_VERSION, neither the icon flag
        // nor the padding listener is applied.
        if (isDown35(mActivity)) {
            return;
        }

        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (lightColor) {
            // 让导航按钮显示黑色文字图标。
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            // 让导航按钮显示白色文字图标
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        // Writing back the edited value keeps every other system UI flag already set on the decor
        // view.
        decorView.setSystemUiVisibility(systemUiVisibility);

        // Each time insets change, the bottom padding follows the system bars' bottom inset while
        // left and right padding are kept.
        ViewCompat.setOnApplyWindowInsetsListener(paddingView, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            if (GZLPadUtil.showAsNormalPad()) {
                // 平板模式下顶部不保留内边距
                view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), systemBars.bottom);
            } else {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), systemBars.bottom);
            }
            // Consuming the insets means views below paddingView receive none.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * 定制是否设置系统导航栏背景到底部，以及显示导航栏图标颜色。
     *
     * @param activity
     * @param paddingView
     * @param miniAppId
     */
    public static void setNavBarLightModeAndPaddingByMiniAppId(Activity activity,
                                                               final View paddingView, final String miniAppId) {

        // A light B1 theme color turns on the light navigation bar flag, giving dark icons; unlike
        // the status bar methods, there is no pad check before this call.
        setNavBarLightModeAndPadding(activity, paddingView,
                GZLColorUtil.isLightColor(miniAppId,
                        GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(miniAppId).get_B1_Color())));
    }
}
