package com.base.valvodex.widget.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.valvodex.R;
import com.base.baseus.base.application.BaseApplication;

import razerdp.basepopup.BasePopupWindow;

public class ChooseImagePopwindow extends BasePopupWindow implements View.OnClickListener {
    public ConstraintLayout rootLayout;
    public TextView photoAlbumText;
    public TextView photographyText;
    public TextView videoAlbumText;
    public TextView cancelText;
    /**
     * Read in onShowing(), so a change shows on the next onShowing() call. The field is a boxed Boolean, and
     * null would throw when unboxed there.
     */
    public Boolean showVideoAlbum = false;
    public OnChooseCertificateImageListener listener;

    public ChooseImagePopwindow(Activity context, OnChooseCertificateImageListener listener) {
        super(context);
        this.listener = listener;
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View rootView = createPopupById(R.layout.popwindow_choose_images);
        rootLayout = rootView.findViewById(R.id.root_view);
        photoAlbumText = rootView.findViewById(R.id.tv_photo_ablum);
        photographyText = rootView.findViewById(R.id.tv_photograpy);
        videoAlbumText = rootView.findViewById(R.id.tv_video_ablum);
        photoAlbumText.setOnClickListener(this);
        videoAlbumText.setOnClickListener(this);
        photographyText.setOnClickListener(this);
        // A tap on the root area calls dismiss() without notifying the listener.
        rootLayout.setOnClickListener(view -> onRootClick(view));
        cancelText = rootView.findViewById(R.id.tv_cancel);
        return rootView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Both animations load through the application context, not the popup's own context.
        return AnimationUtils.loadAnimation(BaseApplication.getCompanionContext(), R.anim.slide_in_bottom);
    }


    @Override
    public Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(BaseApplication.getCompanionContext(), R.anim.slide_out_bottom);
    }

    @Override
    public void onShowing() {
        super.onShowing();
        if (showVideoAlbum) {
            videoAlbumText.setVisibility(View.VISIBLE);
        } else {
            videoAlbumText.setVisibility(View.GONE);
        }
    }

    public final void onRootClick(View view) {
        dismiss();
    }

    /**
     * dismiss() runs before dispatch. pos uses the codes from the listener doc. Any other view id leaves
     * pos at -1 and notifies nobody. A null listener is allowed.
     */
    @Override
    public void onClick(View view) {
        int pos = -1;
        dismiss();
        if (view.getId() == R.id.tv_photo_ablum) {
            pos = 1;
        } else if (view.getId() == R.id.tv_photograpy) {
            pos = 2;
        } else if (view.getId() == R.id.tv_video_ablum) {
            pos = 3;
        }
        if (pos != -1 && listener != null) {
            listener.onItemSelected(pos);
        }
    }

    public interface OnChooseCertificateImageListener {
        /**
         * 选择完成
         *
         * @param pos 选中的位置，1=相册、2=拍照、3=视频相册
         */
        void onItemSelected(int pos);
    }
}
