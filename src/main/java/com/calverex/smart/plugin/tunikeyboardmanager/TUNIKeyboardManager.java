/*
 * Detects the soft keyboard by watching the visible window frame of the current activity's content
 * view, and publishes the keyboard's height and area as events. The constructor registers an
 * application-wide activity lifecycle callback that moves a single global-layout listener onto
 * each started activity's content view. On each layout pass the listener compares the visible
 * frame bottom with the root view height, converts pixels to dp, and sends a height-change event
 * followed by either a show or a hide event. onContainerDestroy detaches the listener and
 * unregisters the callback, which stops the events once the container ends.
 */
package com.calverex.smart.plugin.tunikeyboardmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.TUNIContext;
import com.zenlanex.smart.gzlminiapp.ide.utils.MyActivityLifecycleCallbacks;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.plugin.tunikeyboardmanager.bean.BeanRes;
import com.calverex.smart.plugin.tunikeyboardmanager.bean.KeyBoardArea;

public class TUNIKeyboardManager extends ThingBaseUniPlugin implements ITUNIKeyboardManagerSpec {

    public static String TAG = "THING_AIDB";


    public TUNIKeyboardManager(TUNIContext context) {
        super(context);
        // Each started activity takes over the listener: it is removed from the previous content
        // view first, so only one view at a time reports layouts.
        callbacks = new MyActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                super.onActivityStarted(activity);
                if (rootView != null && rootView.getViewTreeObserver() != null) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
                rootView = activity.findViewById(android.R.id.content);
                if (context != null && rootView != null && rootView.getViewTreeObserver() != null) {
                    rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }

            }
        };
        // Registered on the application, so only activities that start after this plugin is
        // created get the listener; an activity already running is tracked once it starts again.
        MicroContext.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }


    /**
     * The last hidden height smaller than a quarter of the screen, treated as the navigation bar;
     * later measurements subtract it so the reported height covers the keyboard alone.
     */
    private int bottomBarHeight = 0;
    /**
     * Starts at -1 so the first layout pass normally counts as a change and reports once.
     */
    private int lastRectBottom = -1;
    private View rootView;


    /**
     * Rounds to the nearest dp: at density 3.0, 901 px gives 901 / 3 + 0.5 = 300.83, cast to 300.
     */
    private int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                //获取当前界面可视部分
                if (rootView == null || context == null || context.getContext() == null) {
                    L.e(TAG, "error: TUNIKeyboardManager  rootView==null");
                    return;
                }
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);

                // Acts only when the visible bottom moves, so repeated layout passes with the same
                // frame send no events.
                if (lastRectBottom != rect.bottom) {
                    lastRectBottom = rect.bottom;
                    int screenHeight = rootView.getRootView().getHeight();

                    // 获取键盘高度，通过可视区域的变化来判断
                    int keyboardHeight = screenHeight - lastRectBottom;
                    // 不可视高度小于屏幕高度的1/4时，视为系统导航栏高度
                    if (keyboardHeight < screenHeight / 4) {
                        bottomBarHeight = keyboardHeight;
                    }

                    KeyBoardArea keyBoardArea = new KeyBoardArea();

                    keyBoardArea.top = px2dip(context.getContext(), screenHeight - keyboardHeight);
                    keyBoardArea.bottom = px2dip(context.getContext(), screenHeight - bottomBarHeight);
                    keyBoardArea.right = 0;
                    keyBoardArea.left = 0;


                    BeanRes beanRes = new BeanRes();

                    // When the frame returns to the bar-only state, this gives 0, so the event
                    // reports no keyboard.
                    keyboardHeight -= bottomBarHeight;

                    beanRes.height = px2dip(context.getContext(), keyboardHeight);
                    beanRes.keyBoardArea = keyBoardArea;
                    //当keyboardHeight不大于50，则认为键盘没显示
                    onKeyboardHeightChange(beanRes);

                    // The 50 threshold is compared in dp after conversion, not in pixels.
                    if (beanRes.height > 50) {
                        onKeyboardWillShow(beanRes);
                    } else {
                        onKeyboardWillHide(beanRes);
                    }
                    L.d(TAG,
                            "TUNIKeyboardManager:screenHeight=" + screenHeight + ",keyboardHeight=" + beanRes.height);

                }
            } catch (Exception e) {
                // Any exception is logged and dropped, so it never propagates out of the layout
                // callback.
                L.e(TAG, "onGlobalLayout error=" + e);
            }

        }
    };


    private final MyActivityLifecycleCallbacks callbacks;

    @Override
    public void onContainerDestroy() {
        if (rootView != null) {
            final ViewTreeObserver observer = rootView.getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws IllegalStateException on removal,
            // so the listener is removed only from a live one.
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(listener);
            }
            rootView = null;
        }
        MicroContext.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        super.onContainerDestroy();
    }

    @Override
    public BeanRes getConstants() {
        return null;
    }

    @Override
    public void onKeyboardHeightChange(BeanRes beanRes) {
        if (this.getUniContext() != null) {
            // The event is sent only while a uni context exists. Otherwise the measurement is
            // discarded, and the same holds for the show and hide events.
            TUNIEventBus.sendEvent(this.getUniContext(), "TUNIKeyboardManager.onKeyboardHeightChange", beanRes);
        }

    }


    @Override
    public void onKeyboardWillHide(BeanRes beanRes) {
        if (this.getUniContext() != null) {
            TUNIEventBus.sendEvent(this.getUniContext(), "TUNIKeyboardManager.onKeyboardWillHide", beanRes);
        }
    }


    @Override
    public void onKeyboardWillShow(BeanRes beanRes) {
        if (this.getUniContext() != null) {
            TUNIEventBus.sendEvent(this.getUniContext(), "TUNIKeyboardManager.onKeyboardWillShow", beanRes);
        }
    }
}
