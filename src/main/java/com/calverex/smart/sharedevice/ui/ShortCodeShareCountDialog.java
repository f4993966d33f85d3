package com.calverex.smart.sharedevice.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.calverex.smart.sharedevice.R;

/**
 * Asks how many accounts a share code is for, from 1 up to the number the device may still be shared with, at the
 * bottom of the share screen; the copy button hands the count on and closes it.
 */
public class ShortCodeShareCountDialog {

    /** Told the count chosen when the copy button is tapped. */
    public interface onDialogClickCallback {
        void onCopyButtonClicked(int count);
    }

    private final View mParent;
    private final PopupWindow mPopupWindow;
    private final NumberPicker mPicker;
    private onDialogClickCallback mCallback;

    /** maxCount below 1 (not known yet) lets only 1 be chosen. */
    public ShortCodeShareCountDialog(Context context, View parent, long maxCount) {
        mParent = parent;
        View content = LayoutInflater.from(context).inflate(R.layout.sharedevice_dialog_share_count, null);
        mPicker = content.findViewById(R.id.np_share_count);
        mPicker.setMinValue(1);
        mPicker.setMaxValue((int) Math.max(1, maxCount));
        mPicker.setValue(1);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.white)));
        mPopupWindow.setOutsideTouchable(true);
        content.findViewById(R.id.btn_copy).setOnClickListener(v -> {
            mPopupWindow.dismiss();
            if (mCallback != null) {
                mCallback.onCopyButtonClicked(mPicker.getValue());
            }
        });
    }

    public void setCopyButtonOnClickListener(onDialogClickCallback callback) {
        mCallback = callback;
    }

    public void show() {
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }
}
