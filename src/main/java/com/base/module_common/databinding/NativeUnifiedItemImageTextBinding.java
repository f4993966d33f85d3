/*
 * Gives field access to the views of a native ad item layout. inflate builds the tree and attaches
 * it only when asked; bind looks up the container, main image and close text by id under the root.
 */
package com.base.module_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.base.module_common.R;

/**
 * Views of native_unified_item_image_text: the ad container, its main image and the close text.
 */
public final class NativeUnifiedItemImageTextBinding implements ViewBinding {
    private final View rootView;
    public final FrameLayout adContainer;
    public final ImageView adMainImage;
    public final TextView adCloseText;

    private NativeUnifiedItemImageTextBinding(View rootView, FrameLayout adContainer, ImageView adMainImage, TextView adCloseText) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adMainImage = adMainImage;
        this.adCloseText = adCloseText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NativeUnifiedItemImageTextBinding inflate(LayoutInflater inflater) {
        // Shortcut for a detached item with no parent, for callers that add the root to a
        // container themselves.
        return inflate(inflater, null, false);
    }

    public static NativeUnifiedItemImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind always gets the item's own root; parent is required
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.native_unified_item_image_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NativeUnifiedItemImageTextBinding bind(View rootView) {
        // Lookups are not checked, so any id the layout lacks yields a null field, which shows up
        // only when that field is used.
        return new NativeUnifiedItemImageTextBinding(rootView,
                rootView.findViewById(R.id.ad_container),
                rootView.findViewById(R.id.ad_main_image),
                rootView.findViewById(R.id.ad_close_text));
    }
}
