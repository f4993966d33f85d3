/*
 * Binds the gzl_experience_tip_layout layout, a FrameLayout root holding one required TextView.
 * Both inflate overloads go through bind, which finds the TextView by id. It either builds the
 * binding or throws a NullPointerException that names the missing resource.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class GzlExperienceTipLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvExperienceTipStop;

    private GzlExperienceTipLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvExperienceTipStop) {
        this.rootView = rootView;
        this.tvExperienceTipStop = tvExperienceTipStop;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlExperienceTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlExperienceTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A parent, when given, only supplies layout parameters here. The view joins the parent
        // through addView when attachToParent is true, and a null parent with true would fail
        // there.
        View root = inflater.inflate(R.layout.gzl_experience_tip_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlExperienceTipLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup so that, on break, getResourceName can turn it into the
        // readable tv_experience_tip_stop entry for the exception message.
        missingId: {
            id = R.id.tv_experience_tip_stop;
            TextView tvExperienceTipStop = ViewBindings.findChildViewById(rootView, id);
            if (tvExperienceTipStop == null) {
                break missingId;
            }

            return new GzlExperienceTipLayoutBinding((FrameLayout) rootView, tvExperienceTipStop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
