/*
 * Binds gzl_video_play_activity, whose CardView root is also the video container, so the binding
 * holds the same CardView twice and performs no child lookups. inflate creates the view detached,
 * adds it to the parent when asked, and passes it to bind.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenlanex.smart.gzlminiapp.R;

public final class GzlVideoPlayActivityBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView gzlVideoContainer;

    private GzlVideoPlayActivityBinding(@NonNull CardView rootView,
            @NonNull CardView gzlVideoContainer) {
        this.rootView = rootView;
        this.gzlVideoContainer = gzlVideoContainer;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlVideoPlayActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlVideoPlayActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // At this point the parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.gzl_video_play_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlVideoPlayActivityBinding bind(@NonNull View rootView) {
        // Besides this null check, the only failure path is the cast below, which throws
        // ClassCastException when the root is not a CardView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        CardView gzlVideoContainer = (CardView) rootView;

        return new GzlVideoPlayActivityBinding((CardView) rootView, gzlVideoContainer);
    }
}
