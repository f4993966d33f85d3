/*
 * Shows a React Native panel on a tablet with phone-style proportions. The panel size is the
 * screen height by 9/16 of it. Each PanelOrientationEventModel updates the window on the
 * main-looper handler. In portrait the window shrinks to that size and is centered. In landscape
 * the window fills the screen, the pad root gets rounded corners and a transparent status bar, and
 * horizontal padding centers the panel. After each update React recomputes its display metrics and
 * emits "didUpdateDimensions". onCreate applies the landscape layout once and then subscribes to
 * the event bus. getExtra passes the same size to JS, and onDestroy unsubscribes and drops pending
 * work.
 */
package com.calverex.smart.panel.react_native.ui;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.calverex.smart.panel.base.activity.ThingRCTSmartPanelActivity;
import com.calverex.smart.panel.base.event.PanelOrientationEventModel;
import com.calverex.smart.panel.react_native.R;
import com.calverex.smart.panel.react_native.utils.PanelProfileUtil;
import com.calverex.smart.reactnative.util.RNLog;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.stencil.utils.ActivityUtils;

public class ThingRCTSmartPanelHDActivity extends ThingRCTSmartPanelActivity {

    private Handler mOriHandler;

    @Override
    public boolean isDefaultScreenOrientation() {
        //Android 8.0 上不指定屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Only on API 26 is the requested orientation reset. The method returns false on every
            // version.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        return false;
    }

    @Override
    public void initSystemBarColor() {
        // 空实现，不使用父类的状态栏颜色设置
    }

    @Override
    public boolean isUseCustomTheme() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears React's cached screen metrics before the base activity starts, so the
        // initDisplayMetrics call in onEvent fills them from the current window.
        DisplayMetricsHolder.setScreenDisplayMetrics(null);
        RNLog.i("ThingRCTSmartPanelActivity", "onCreate setScreenDisplayMetrics null");

        super.onCreate(savedInstanceState);
        // The handler must exist before the onEvent call below, because onEvent posts its window
        // update to it.
        mOriHandler = new Handler(Looper.getMainLooper());
        // Applies the landscape layout directly once at startup, before the event bus registration
        // that delivers later orientation changes.
        onEvent(new PanelOrientationEventModel(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        ThingSdk.getEventBus().register(this);
        closeDefaultAni();

        ThingRCTSmartPanelHDActivity activity = this;
        mContainerFragment.setOnFragmentBackListener(
                mcr -> {
                    // The back press goes through the dispatcher first, then ActivityUtils.back is
                    // called with this activity.
                    getOnBackPressedDispatcher().onBackPressed();
                    ActivityUtils.back(activity, 4);
                }
        );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThingSdk.getEventBus().unregister(this);
        if (mOriHandler != null) {
            // Removing pending runnables keeps a queued window update from touching the window or
            // React context after destruction.
            mOriHandler.removeCallbacksAndMessages(null);
            mOriHandler = null;
        }
    }

    private void adaptationHDLayout() {
        View findViewById = findViewById(R.id.thing_activity_rn_pad_root);
        // Only a LinearLayout root is styled. Using the rounded background as the outline with
        // clipping cuts the children to the rounded corners.
        if (findViewById instanceof LinearLayout) {
            float cornerRadius = getResources().getDimension(R.dimen.panel_pad_corner_radius);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(cornerRadius);
            findViewById.setBackground(gradientDrawable);
            findViewById.setClipToOutline(true);
            findViewById.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
    }

    private void applyFragmentContainerSize(int mHeight) {
        View findViewById = findViewById(R.id.thing_activity_rn_pad_root);
        DisplayMetrics displayMetrics = PanelProfileUtil.getDisplayMetrics(this);
        if (findViewById != null && displayMetrics != null) {
            int mWidth = displayMetrics.widthPixels;
            // The argument is the panel width. Example: a 2560x1600 display gives a panel width of
            // 1600*9/16 = 900, so each side gets (2560-900)/2 = 830 px. The max with 0 keeps the
            // padding from going negative when the panel is wider than the screen.
            int max = Math.max(0, (mWidth - mHeight) / 2);
            int finalMax = max;

            // Each call replaces the previous listener. The top padding follows the status bar
            // inset, and consuming the insets stops children from applying them again.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById, (v, windowInsets) -> {
                int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.setPadding(finalMax, statusBarHeight, finalMax, 0);
                return WindowInsetsCompat.CONSUMED;
            });
            ViewCompat.requestApplyInsets(findViewById);
        }
    }

    public void onEvent(PanelOrientationEventModel event) {
        if (event != null) {
            int[] orientationSize = getSafeAreaSize();//获取面板尺寸信息
            Window window = getWindow();
            if (window != null && orientationSize != null) {
                final Window winCache = window;
                final WindowManager.LayoutParams windowParamsCache = winCache.getAttributes();
                final PanelOrientationEventModel eventCache = event;
                // Orientations other than portrait and landscape leave the layout params
                // unchanged, but the runnable is still posted.
                if (event.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    windowParamsCache.width = orientationSize[0];
                    windowParamsCache.height = orientationSize[1];
                    windowParamsCache.gravity = Gravity.CENTER;
                } else if (event.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    windowParamsCache.width = WindowManager.LayoutParams.MATCH_PARENT;
                    windowParamsCache.height = WindowManager.LayoutParams.MATCH_PARENT;
                    windowParamsCache.gravity = Gravity.CENTER;
                }
                mOriHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The attributes object is changed in place above but only takes effect
                        // once it is passed back through setAttributes.
                        winCache.setAttributes(windowParamsCache);
                        if (eventCache.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            adaptationHDLayout();//适配平板UI样式
                            applyWindowSystemBarStyle(winCache);//强制重设全局状态栏和颜色
                            applyFragmentContainerSize(orientationSize[0]);//按面板宽度设置容器左右边距
                        }

                        // With no React context yet, the window still changes but JS receives no
                        // dimension update.
                        if (mContainerFragment != null && mContainerFragment.getReactContext() != null) {
                            ReactContext mReactContext = mContainerFragment.getReactContext();
                            if (mReactContext != null) {
                                DisplayMetricsHolder.initDisplayMetrics(mReactContext);
                                // Sends the new metrics with the current font scale so JS
                                // dimension listeners re-layout for the new window size.
                                mReactContext.getCatalystInstance().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didUpdateDimensions", DisplayMetricsHolder.getDisplayMetricsWritableMap(mReactContext.getResources().getConfiguration().fontScale));
                            }
                        }
                    }
                });
            }
        }
    }

    private void applyWindowSystemBarStyle(@NonNull Window window) {
        // Lets content draw behind the status bar. The status bar is then forced visible and
        // transparent, with the theme color as the window background.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat mController = WindowCompat.getInsetsController(window, window.getDecorView());
        mController.show(WindowInsetsCompat.Type.statusBars());
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.setBackgroundDrawableResource(R.color.thing_panel_theme_color_b1);
    }

    private int[] getSafeAreaSize() {
        DisplayMetrics mDisplayMetrics = PanelProfileUtil.getDisplayMetrics(this);
        if (mDisplayMetrics != null) {//固定返回正常屏的宽高比例尺寸
            int mHeight = mDisplayMetrics.heightPixels;
            // Integer math: a height of 1600 gives a width of 1600*9/16 = 900, regardless of the
            // real screen width.
            int mWidth = mDisplayMetrics.heightPixels * 9 / 16;
            return new int[]{mWidth, mHeight};
        }
        // Used only when display metrics are unavailable. The result may be null, and every caller
        // checks for that.
        return PanelProfileUtil.getSafeAreaSize(this);
    }

    @Override
    public Bundle getExtra() {
        Bundle mBundle = super.getExtra();
        int[] orientationSize = getSafeAreaSize();
        if (orientationSize != null) {
            // Screen and window keys get the same phone-ratio size. "isPad" is set to true even
            // when no size could be computed.
            mBundle.putInt("screen_width", orientationSize[0]);//（固定手机尺寸比例）
            mBundle.putInt("screen_height", orientationSize[1]);//（固定手机尺寸比例）

            mBundle.putInt("window_width", orientationSize[0]);//（固定手机尺寸比例）
            mBundle.putInt("window_height", orientationSize[1]);//（固定手机尺寸比例）
        }
        mBundle.putBoolean("isPad", true);
        return mBundle;
    }
}
