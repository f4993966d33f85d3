/*
 * Binds the views of a guide page, namely a title, content, a next label, an image, a video frame
 * and a video player, under a ConstraintLayout root. The static bind method finds each required
 * child by ID and throws a NullPointerException naming the first one that is missing; otherwise it
 * builds the binding, reusing the root as the container field. getRoot returns that root for
 * attaching to the screen.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer;
import com.ralbenia.intelligent.R;

public final class FragmentQuickGuideV2Binding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView guideImage;

    public final FrameLayout videoLayout;

    /**
     * Holds the same object as rootView, taken from the root by a cast in bind rather than looked
     * up by ID.
     */
    public final ConstraintLayout container;

    public final TextView nextText;

    public final TextView pageContent;

    public final TextView pageTitle;

    public final VideoPlayer guideVideo;

    public FragmentQuickGuideV2Binding(ConstraintLayout rootView,
            ImageView guideImage, FrameLayout videoLayout,
            ConstraintLayout container, TextView nextText,
            TextView pageContent, TextView pageTitle,
            VideoPlayer guideVideo) {
        this.rootView = rootView;
        this.guideImage = guideImage;
        this.videoLayout = videoLayout;
        this.container = container;
        this.nextText = nextText;
        this.pageContent = pageContent;
        this.pageTitle = pageTitle;
        this.guideVideo = guideVideo;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentQuickGuideV2Binding bind(View rootView) {
        int id;
        missingId: {
            // The ID is stored before each search so a break leaves id pointing at the view that
            // was not found; the order is iv_guide, layout_video, tv_next, tv_page_content,
            // tv_page_title, then video_guide.
            id = R.id.iv_guide;
            ImageView guideImage = ViewBindings.findChildViewById(rootView, id);
            if (guideImage == null) {
                break missingId;
            }

            id = R.id.layout_video;
            FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout == null) {
                break missingId;
            }

            // Casting the root needs no null check, and it throws ClassCastException if the root
            // is not a ConstraintLayout. It sits between lookups, but because it never breaks it
            // does not change which ID is reported.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.tv_next;
            TextView nextText = ViewBindings.findChildViewById(rootView, id);
            if (nextText == null) {
                break missingId;
            }

            id = R.id.tv_page_content;
            TextView pageContent = ViewBindings.findChildViewById(rootView, id);
            if (pageContent == null) {
                break missingId;
            }

            id = R.id.tv_page_title;
            TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
            if (pageTitle == null) {
                break missingId;
            }

            // This is the last required view, so it is searched only when all five views before it
            // were found; if only video_guide is absent, the exception names it.
            id = R.id.video_guide;
            VideoPlayer guideVideo = ViewBindings.findChildViewById(rootView, id);
            if (guideVideo == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView argument, so rootView and container
            // end up as the same reference.
            return new FragmentQuickGuideV2Binding((ConstraintLayout) rootView, guideImage,
                    videoLayout, container, nextText, pageContent, pageTitle, guideVideo);
        }
        // Reached only through a break; getResourceName turns the last assigned integer ID into a
        // readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
