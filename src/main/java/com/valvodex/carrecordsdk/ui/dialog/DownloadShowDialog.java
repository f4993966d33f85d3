/*
 * Centered dialog showing download progress as a percentage on a circular view, plus a line saying
 * which item of how many is downloading. Each received chunk is reported through
 * setCurDownloadSize, which adds to a running count; progress appears only once a nonzero total is
 * set. Values and text arriving before onCreate are stored in fields and applied when the views
 * are created. Cancel notifies the optional listener, then dismisses.
 */
package com.valvodex.carrecordsdk.ui.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.widget.view.CircularProgressView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class DownloadShowDialog extends CenterPopupView implements View.OnClickListener {
    private CircularProgressView cpView;
    private TextView tvCancel, tvDownloadNotice;
    private OnDialogClickCancelListener onDialogClickCancelListener;
    private long totalSize;
    /**
     * Accumulated across all setCurDownloadSize calls; nothing in this class resets it.
     */
    private long curDownloadSize;
    private String downloadNumText;

    public DownloadShowDialog(Context context) {
        super(context);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(Boolean.FALSE)
                .hasShadowBg(false)
                .animationDuration(300)
                .asCustom(this);
    }


    private void initListener() {
        tvCancel.setOnClickListener(this);
    }

    private void refreshProgress() {
        // Skips the update while the total is still 0, which avoids dividing by zero before
        // setDownloadTotalSize runs.
        if (totalSize != 0) {
            Log.e("car_record_log", "curDownloadSize / totalSize = " + curDownloadSize + "/" + totalSize);
            if (cpView != null) {
                // Multiplies in long before dividing, so the percentage is integer math: 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                cpView.setProgress((int) ((curDownloadSize * 100) / totalSize));
            }
        }
    }

    private void startRotate() {
        Animation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_download_show;
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            if (onDialogClickCancelListener != null) {
                onDialogClickCancelListener.cancel();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        tvDownloadNotice = contentView.findViewById(R.id.tv_download_notice);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        cpView = contentView.findViewById(R.id.cp_view);
        startRotate();
        initListener();
        // Shows progress accumulated before the views existed.
        refreshProgress();
        if (downloadNumText != null) {
            tvDownloadNotice.setText(downloadNumText);
        }
    }

    /**
     * Takes a chunk size, not an absolute position: calls with 100 and then 200 leave the count at
     * 300.
     */
    public void setCurDownloadSize(int size) {
        curDownloadSize += size;
        refreshProgress();
    }


    public void setDownloadNum(int index, int total) {
        // Returns without storing text when no context or resources are available.
        if (getContext() == null ) {
            return;
        }
        if (getContext().getResources() == null) {
            return;
        }
        // Kept in a field so onCreate can show it if the notice view does not exist yet.
        downloadNumText =
                String.format(getContext().getResources().getString(R.string.str_downloading_video), index, total);
        if (tvDownloadNotice != null) {
            tvDownloadNotice.setText(downloadNumText);
        }
    }

    /**
     * Does not redraw; the new total takes effect at the next chunk report or at onCreate.
     */
    public void setDownloadTotalSize(long size) {
        this.totalSize = size;
        Log.e("car_record_log", "total size = " + size);
    }

    public void setOnClickCancelListener(OnDialogClickCancelListener onDialogClickCancelListener) {
        this.onDialogClickCancelListener = onDialogClickCancelListener;
    }


    public interface OnDialogClickCancelListener {
        void cancel();

    }

}
