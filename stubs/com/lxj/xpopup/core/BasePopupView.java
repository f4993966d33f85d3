// Stand-in for XPopup's BasePopupView: a full-window layer over the activity that holds a popup's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    /** The view inflated from getImplLayoutId(), set by addInnerContent(). */
    protected View contentView;
    /** The popup's own dialog window; this stand-in shows in the host window, so it stays null. */
    public android.app.Dialog dialog;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        init();
    }

    public BasePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (info().dismissOnTouchOutside) {
                dismiss();
            }
        });
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (info().dismissOnBackPressed) {
                    dismiss();
                }
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    private PopupInfo info() {
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        return popupInfo;
    }

    /** The layout of the popup's own content; 0 for none. */
    public int getImplLayoutId() {
        return 0;
    }

    /** The container that holds the popup's content. */
    public abstract FrameLayout getPopupContentView();

    /** Inflates getImplLayoutId() into the container. */
    public void addInnerContent() {
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            FrameLayout container = getPopupContentView();
            contentView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
            container.addView(contentView);
        }
    }

    /** Called once, after the content has been added and before the popup first shows. */
    public void onCreate() {
    }

    /** Sizes the popup layer to its parent, and the container to popupHeight when one is set. */
    public void doMeasure() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        FrameLayout container = getPopupContentView();
        if (info().popupHeight > 0 && container.getLayoutParams() != null) {
            container.getLayoutParams().height = info().popupHeight;
            container.requestLayout();
        }
    }

    public void onKeyboardHeightChange(int height) {
    }

    protected Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The window of the activity the popup shows over, or null. */
    public Window getHostWindow() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getWindow();
    }

    /** Adds the popup over its activity's window; creates its content the first time. */
    public BasePopupView show() {
        Activity activity = getActivity();
        if (showing || activity == null || activity.isFinishing()) {
            return this;
        }
        PopupInfo info = info();
        if (!created) {
            getPopupContentView().setClickable(true);
            addInnerContent();
            created = true;
            onCreate();
        }
        setBackgroundColor(info.hasShadowBg ? 0x7F000000 : 0);
        setClickable(!info.isClickThrough || info.hasShadowBg);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decor.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        doMeasure();
        requestFocus();
        onShow();
        doAfterShow();
        return this;
    }

    /** Removes the popup and tells onDismiss() and the built-in callback. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (info().isDestroyOnDismiss) {
            getPopupContentView().removeAllViews();
            contentView = null;
            created = false;
            onDestroy();
        }
        onDismiss();
        if (info().xPopupCallback != null) {
            info().xPopupCallback.onDismiss(this);
        }
        doAfterDismiss();
    }

    /** Called once the popup is fully on screen. */
    protected void doAfterShow() {
    }

    /** Called once the popup has fully gone. */
    protected void doAfterDismiss() {
    }

    public void onDismiss() {
    }

    /** Called each time the popup has been put on screen. */
    public void onShow() {
    }

    /** The most height the popup's content may take; 0 sets no limit (this stand-in does not enforce it). */
    public int getMaxHeight() {
        return 0;
    }

    /** Called when a popup that is destroyed on dismiss has been taken down. */
    protected void onDestroy() {
    }

    public boolean isShow() {
        return showing;
    }
}
