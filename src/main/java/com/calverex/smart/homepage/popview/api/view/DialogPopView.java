/*
 * Adapts an Android Dialog to IPopView. dismiss(boolean) records whether the close was a crowd-out
 * and then dismisses the dialog. The listener installed by setOnDismissListener reads that stored
 * flag when the dialog reports its dismissal, so the flag has to be set before dismiss() is
 * called. show and dismiss do nothing when no dialog was given.
 */
package com.calverex.smart.homepage.popview.api.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.calverex.smart.homepage.popview.api.IPopView;
import com.calverex.smart.homepage.popview.api.OnPopViewDismissListener;
import com.calverex.smart.homepage.popview.api.OnPopViewShowListener;

@Deprecated
public class DialogPopView implements IPopView {

    private Dialog mDialog;

    /**
     * Starts false and keeps its last value. A dismissal not started by dismiss(boolean) reports
     * whatever was stored most recently.
     */
    private boolean isCrowdOut;

    public DialogPopView(Dialog dialog) {
        this.mDialog = dialog;
    }

    @Override
    public void dismiss(boolean isCrowdOut) {
        this.isCrowdOut = isCrowdOut;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isCanShow() {
        // Can show while no owner activity is set or the owner activity is not finishing.
        Activity owner = mDialog.getOwnerActivity();
        return owner == null || !owner.isFinishing();
    }

    @Override
    public void setOnDismissListener(final OnPopViewDismissListener listener) {
        // A null listener returns early, so any listener set before stays on the dialog.
        if (null == mDialog || null == listener) {
            return;
        }

        // A Dialog holds one dismiss listener, so this call replaces any listener set earlier.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(isCrowdOut);
            }
        });
    }

    @Override
    public void setOnShowListener(final OnPopViewShowListener mOnPopViewShowListener) {
        if (null == mDialog || null == mOnPopViewShowListener) {
            return;
        }
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mOnPopViewShowListener.onShow();
            }
        });
    }

    @Override
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
