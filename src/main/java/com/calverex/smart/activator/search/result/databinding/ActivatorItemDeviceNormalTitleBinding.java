/*
 * Holds the views of a title row in the device list: a text, a Lottie loading animation and an
 * add-all text, plus a view found under the id mRootView. Both inflate overloads inflate the title
 * layout and end in bind, which requires each view and casts the root to LinearLayout.
 */
package com.calverex.smart.activator.search.result.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.search.result.R;

/** The view binding of activator_item_device_normal_title.xml: the views the code binds, by id. */
public final class ActivatorItemDeviceNormalTitleBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    /**
     * Found by the id mRootView and may be any view in the tree; it is not what getRoot returns,
     * which is the LinearLayout handed to bind.
     */
    public final android.view.View mRootView;
    public final android.widget.TextView tvContent;
    /**
     * An animation view from the Lottie library, bound like the others and required to exist.
     */
    public final com.airbnb.lottie.LottieAnimationView loadingView;
    public final android.widget.TextView tvAddAll;

    private ActivatorItemDeviceNormalTitleBinding(@NonNull android.widget.LinearLayout rootView, android.view.View mRootView, android.widget.TextView tvContent, com.airbnb.lottie.LottieAnimationView loadingView, android.widget.TextView tvAddAll) {
        this.rootView = rootView;
        this.mRootView = mRootView;
        this.tvContent = tvContent;
        this.loadingView = loadingView;
        this.tvAddAll = tvAddAll;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorItemDeviceNormalTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorItemDeviceNormalTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; when attachToParent is true the root is added afterwards, so
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.activator_item_device_normal_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorItemDeviceNormalTitleBinding bind(@NonNull View rootView) {
        android.view.View mRootView = find(rootView, R.id.mRootView);
        android.widget.TextView tvContent = find(rootView, R.id.tvContent);
        com.airbnb.lottie.LottieAnimationView loadingView = find(rootView, R.id.loadingView);
        android.widget.TextView tvAddAll = find(rootView, R.id.tvAddAll);
        // Throws ClassCastException if the title root is not a LinearLayout.
        return new ActivatorItemDeviceNormalTitleBinding((android.widget.LinearLayout) rootView, mRootView, tvContent, loadingView, tvAddAll);
    }

    /**
     * A null lookup becomes a NullPointerException with the id's resource name, so bind never
     * returns a binding with a missing view.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
