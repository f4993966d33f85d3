/*
 * Binds a video player, a first-frame image and a text label under a ConstraintLayout root that
 * also serves as the container field. The static bind method looks up each child by ID in turn,
 * throws a NullPointerException naming the first missing one, and otherwise hands everything to
 * the constructor; getRoot returns the root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer;
import com.ralbenia.intelligent.R;

public final class FragmentQuickGuideVideoBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final VideoPlayer guideVideo;

    public final ImageView firstFrame;

    /**
     * Holds the same reference as rootView, since bind fills it by casting the root rather than by
     * an ID lookup.
     */
    public final ConstraintLayout container;

    public final TextView useText;

    public FragmentQuickGuideVideoBinding(ConstraintLayout rootView,
            VideoPlayer guideVideo, ImageView firstFrame,
            ConstraintLayout container, TextView useText) {
        this.rootView = rootView;
        this.guideVideo = guideVideo;
        this.firstFrame = firstFrame;
        this.container = container;
        this.useText = useText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentQuickGuideVideoBinding bind(View rootView) {
        int id;
        // Each ID is written to id before its lookup, so a break leaves the missing one there; for
        // example, if guide_video and iv_first_frame are found but tv_use is not, id is
        // R.id.tv_use.
        missingId: {
            id = R.id.guide_video;
            VideoPlayer guideVideo = ViewBindings.findChildViewById(rootView, id);
            if (guideVideo == null) {
                break missingId;
            }

            id = R.id.iv_first_frame;
            ImageView firstFrame = ViewBindings.findChildViewById(rootView, id);
            if (firstFrame == null) {
                break missingId;
            }

            // This cast needs no null check and throws ClassCastException on a root of another
            // type; it cannot trigger the missing-view path.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.tv_use;
            TextView useText = ViewBindings.findChildViewById(rootView, id);
            if (useText == null) {
                break missingId;
            }

            return new FragmentQuickGuideVideoBinding((ConstraintLayout) rootView, guideVideo,
                    firstFrame, container, useText);
        }
        // Reached only through a break, this builds the message from the resource name of the ID
        // that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
