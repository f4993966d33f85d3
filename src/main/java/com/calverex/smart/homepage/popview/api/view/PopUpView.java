/*
 * Adapts a PopupWindow to IPopView and shows it as a drop-down below an anchor view. show() calls
 * the stored show listener itself, right after showing the window. Dismissal stores a crowd-out
 * flag that the dismiss listener reports when the window closes.
 */
package com.calverex.smart.homepage.popview.api.view;

import android.view.View;
import android.widget.PopupWindow;

import com.calverex.smart.homepage.popview.api.IPopView;
import com.calverex.smart.homepage.popview.api.OnPopViewDismissListener;
import com.calverex.smart.homepage.popview.api.OnPopViewShowListener;

@Deprecated
public class PopUpView implements IPopView {


    private PopupWindow mPopupWindow;

    private OnPopViewShowListener mOnPopViewShowListener;

    private View anchor;

    private boolean isCrowdOut;

    public PopUpView(PopupWindow popupWindow,View anchor) {
        this.mPopupWindow = popupWindow;
        this.anchor = anchor;
    }

    @Override
    public void dismiss(boolean isCrowdOut) {
        this.isCrowdOut = isCrowdOut;
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public boolean isCanShow() {
        // Always reports that the window can be shown, without any owner check.
        return true;
    }

    @Override
    public void setOnDismissListener(final OnPopViewDismissListener listener) {
        if (null == mPopupWindow) {
            return;
        }
        // Replaces the window's single dismiss listener. The callback reports the flag stored by
        // the last dismiss(boolean) call.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss(isCrowdOut);
            }
        });
    }

    @Override
    public void setOnShowListener(OnPopViewShowListener mOnPopViewShowListener) {
        if (null == mPopupWindow) {
            return;
        }
       // The listener is only stored here and is never registered with the window; show() is what
       // invokes it. With no window, the listener is dropped.
       this.mOnPopViewShowListener = mOnPopViewShowListener;
    }

    @Override
    public void show() {
        // Without a window or an anchor, nothing is shown and the show listener is not called.
        if (null == mPopupWindow || null == anchor) {
            return;
        }
        mPopupWindow.showAsDropDown(anchor);
        // The listener runs only after showAsDropDown returns.
        if(null != mOnPopViewShowListener){
            mOnPopViewShowListener.onShow();
        }
    }
}
