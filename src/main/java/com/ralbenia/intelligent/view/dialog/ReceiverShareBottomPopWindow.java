/*
 * Full-screen popup that shows an incoming device share, with the sharing account's name and the
 * product picture, and reports refuse or agree with the share's id through
 * OnShareBtnClickListener. Only the first entry of the list given to setShareDevice is shown and
 * kept. The close button only dismisses, while refuse and agree do not dismiss the popup
 * themselves.
 */
package com.ralbenia.intelligent.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvodex.model.control.OwnShareDeviceBean;
import com.bumptech.glide.Glide;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class ReceiverShareBottomPopWindow extends BasePopupWindow implements View.OnClickListener {

    public OnShareBtnClickListener listener;

    public ReceiverShareBottomPopWindow(Context context) {
        super(context);
        // The content is set before the size; -1 for both dimensions means MATCH_PARENT.
        setContentView(onCreateContentView());
        init();
    }

    private void init() {
        this.setWidth(-1);
        this.setHeight(-1);
    }

    public View onCreateContentView() {
        View popView = createPopupById(R.layout.popwindow_receiver_share);
        shareFromTv = popView.findViewById(R.id.share_from_tv);
        shareImage = popView.findViewById(R.id.receiver_share_pic);
        refuseBtn = popView.findViewById(R.id.refuse);
        agreeBtn = popView.findViewById(R.id.agree);
        closeBtn = popView.findViewById(R.id.iv_close);
        setListeners();
        return popView;
    }

    private void setListeners() {
        refuseBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    public TextView shareFromTv;
    public ImageView shareImage;
    public RoundTextView refuseBtn;
    public TextView agreeBtn;
    public ImageView closeBtn;
    public OwnShareDeviceBean shareDevice;

    /**
     * Does nothing until a share device has been set; the account name is inserted into the
     * formatted string resource, and Glide loads the product picture into shareImage.
     */
    public final void updateContent() {
        if (shareDevice != null) {
            shareFromTv.setText(
                    this.getContext().getString(
                            R.string.receiver_share_from_content,
                            shareDevice.getAccountFrom()
                    )
            );
            Glide.with(this.getContext()).load(shareDevice.getProductPic()).into(shareImage);
        }
    }

    /**
     * 只需要第一条
     */
    public void setShareDevice(List<OwnShareDeviceBean> beans) {
        // beans must be non-null. An empty list leaves the previous device and views unchanged.
        // Because updateContent writes to views, this must run after onCreateContentView has created them.
        if (!beans.isEmpty()) {
            shareDevice = beans.get(0);
            updateContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == refuseBtn) {
            // Requires setOnClickListener and setShareDevice with a non-empty list to have been
            // called first, because the listener and shareDevice are used without null checks.
            listener.onRefuse(shareDevice.getId());
        } else if (v == agreeBtn) {
            listener.onAgree(shareDevice.getId());
        } else if (v == closeBtn) {
            dismiss();
        }
    }

    /**
     * Sets the share listener used by the refuse and agree buttons, not a View click listener.
     */
    public void setOnClickListener(OnShareBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnShareBtnClickListener {
        public void onRefuse(int id);

        public void onAgree(int id);
    }
}
