/*
 * BottomPopupView that, on API 35 and above, lets the popup span its whole parent and hands
 * navigation bar insets to its content container. On attach it records the popup's
 * isMoveUpToKeyboard setting and re-derives it from whether the IME is visible. It then resolves a
 * navigation bar color and enables insets on the content view. Where popupInfo.L is false, it also
 * lays the window out edge to edge and chooses the navigation bar appearance. Inset and keyboard
 * height changes refresh the keyboard flag, and detach restores the recorded value. Below API 35
 * it adds nothing to the base behavior.
 */
package com.base.valvodex.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.PopupInfo;

import java.lang.reflect.Method;

/**
 * 与 ValvodexBottomPopupContainer 配套使用，避免在 Android 15+ 遗尾 navigation bar insets。
 */
public class ValvodexBottomPopupView extends BottomPopupView {
    private static final String TAG = "ValvodexBottomPopupView";
    private static final String ENABLE_SYSTEM_BAR_INSETS_METHOD = "enableSystemBarInsets";
    /**
     * This is the last-resort color for resolveNavigationBarColor, and the one-argument
     * constructor passes -1.
     */
    private final int navigationBarBackgroundColor;
    @Nullable
    private Boolean moveUpToKeyboardBeforeAttach;

    public ValvodexBottomPopupView(@NonNull Context context) {
        this(context, -1);
    }

    public ValvodexBottomPopupView(Context context, int navigationBarBackgroundColor) {
        super(context);
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    @Override
    public void doMeasure() {
        super.doMeasure();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // This runs after the base measure, so it overrides the size and margins set there.
            // When no layout params exist yet, nothing changes.
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            if (params == null) {
                return;
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
        }
    }

    public final void enableContainerInsets(int navigationBarColor) {
        View contentView = getPopupContentView();
        if (contentView instanceof ValvodexBottomPopupContainer) {
            ((ValvodexBottomPopupContainer) contentView).enableSystemBarInsets(navigationBarColor);
            return;
        }

        try {
            // getDeclaredMethod searches only the runtime class, not its superclasses, so an
            // inherited enableSystemBarInsets is not found. Any reflection failure is logged, and
            // the popup then shows without container insets.
            Method method = contentView.getClass()
                    .getDeclaredMethod(ENABLE_SYSTEM_BAR_INSETS_METHOD, int.class);
            method.setAccessible(true);
            method.invoke(contentView, navigationBarColor);
        } catch (ReflectiveOperationException | SecurityException exception) {
            Log.w(TAG, "Popup container does not support system bar insets: " + contentView.getClass().getName(), exception);
        }
    }

    /**
     * Priority is popupInfo.navigationBarColor, then XPopup.getNavigationBarColor(), then the constructor value. A 0 counts as unset,
     * so fully transparent black can only come from the last source.
     */
    public final int resolveNavigationBarColor() {
        if (popupInfo != null && popupInfo.navigationBarColor != 0) {
            return popupInfo.navigationBarColor;
        }
        int defaultColor = XPopup.getNavigationBarColor();
        if (defaultColor != 0) {
            return defaultColor;
        }
        return navigationBarBackgroundColor;
    }

    /**
     * popupInfo.isMoveUpToKeyboard becomes true only when its value captured at attach was true and the IME is
     * visible. Until a value is captured, this does nothing.
     */
    public final void updateKeyboardMoveUp(@Nullable WindowInsetsCompat insetsCompat) {
        if (popupInfo != null && moveUpToKeyboardBeforeAttach != null) {
            popupInfo.isMoveUpToKeyboard = moveUpToKeyboardBeforeAttach
                    && insetsCompat != null
                    && insetsCompat.isVisible(WindowInsetsCompat.Type.ime());
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The keyboard flag is refreshed before the base class handles these insets.
            updateKeyboardMoveUp(WindowInsetsCompat.toWindowInsetsCompat(insets, this));
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onAttachedToWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (popupInfo != null) {
                // The original popupInfo.isMoveUpToKeyboard is kept before updateKeyboardMoveUp overwrites it, and
                // it is restored in onDetachedFromWindow.
                moveUpToKeyboardBeforeAttach = popupInfo.isMoveUpToKeyboard;
                // Root insets can be null before the view is in a laid-out window, which sets the
                // flag to false until later insets arrive.
                updateKeyboardMoveUp(ViewCompat.getRootWindowInsets(this));
            }
            int navigationBarColor = resolveNavigationBarColor();
            enableContainerInsets(navigationBarColor);
            Window window = getHostWindow();
            if (window != null && popupInfo != null && !popupInfo.L) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
                window.setNavigationBarContrastEnforced(false);
                // A nonzero popup setting wins over the XPopup global, with positive selecting the
                // light navigation bar appearance and negative the dark one. When both are 0, the
                // color decides. Color.WHITE has full alpha and luminance 1.0, so it gives the
                // light appearance, while a fully transparent color gives the dark one.
                int navigationBarStyle = popupInfo.isLightNavigationBar == 0 ? XPopup.isLightNavigationBar : popupInfo.isLightNavigationBar;
                boolean lightNavigationBars = navigationBarStyle != 0
                        ? navigationBarStyle > 0
                        : Color.alpha(navigationBarColor) != 0 && ColorUtils.calculateLuminance(navigationBarColor) > 0.5;
                WindowCompat.getInsetsController(window, window.getDecorView())
                        .setAppearanceLightNavigationBars(lightNavigationBars);
            }
        }
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // This asks for a fresh insets pass after the base attach, so the container listener
            // installed above receives insets.
            ViewCompat.requestApplyInsets(getPopupContentView());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Restores popupInfo.isMoveUpToKeyboard so the keyboard override lasts for one attach only.
        if (moveUpToKeyboardBeforeAttach != null) {
            if (popupInfo != null) {
                popupInfo.isMoveUpToKeyboard = moveUpToKeyboardBeforeAttach;
            }
            moveUpToKeyboardBeforeAttach = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onKeyboardHeightChange(int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Keyboard height changes re-read the root insets before the base class reacts.
            updateKeyboardMoveUp(ViewCompat.getRootWindowInsets(this));
        }
        super.onKeyboardHeightChange(height);
    }
}
