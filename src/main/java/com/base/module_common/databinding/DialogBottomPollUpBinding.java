/*
 * Gives field access to the views of the bottom poll-up dialog layout. inflate builds the tree and
 * attaches it to the parent only when asked; bind finds the title, image and two text buttons by
 * id under the given root.
 */
package com.base.module_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.base.module_common.R;

/**
 * Views of dialog_bottom_poll_up: title, image, and the skip (cancel) and details (sure) buttons.
 */
public final class DialogBottomPollUpBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTitle;
    public final ImageView ivImage;
    public final TextView tvCancel;
    public final TextView tvSure;

    private DialogBottomPollUpBinding(View rootView, TextView tvTitle, ImageView ivImage, TextView tvCancel, TextView tvSure) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.ivImage = ivImage;
        this.tvCancel = tvCancel;
        this.tvSure = tvSure;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogBottomPollUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps root as the layout's own view for bind; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_bottom_poll_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogBottomPollUpBinding bind(View rootView) {
        // No lookup is tested for null, so a view missing from the layout leaves its field null
        // rather than failing here.
        return new DialogBottomPollUpBinding(rootView,
                rootView.findViewById(R.id.tv_title),
                rootView.findViewById(R.id.iv_image),
                rootView.findViewById(R.id.tv_cancel),
                rootView.findViewById(R.id.tv_sure));
    }
}
