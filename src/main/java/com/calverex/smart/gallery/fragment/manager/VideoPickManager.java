/*
 * Keeps one listener in a process-wide instance, and setting another replaces it. While it is
 * null, VideoViewHolder's null check means taps reach no one.
 */
package com.calverex.smart.gallery.fragment.manager;

import com.calverex.smart.gallery.bean.GalleryBean;

/**
 * Hands the video tapped in the gallery to the picker screen.
 */
public class VideoPickManager {

    private static final VideoPickManager INSTANCE = new VideoPickManager();

    private VideoPickListener mVideoPickListener;

    public static VideoPickManager getInstance() {
        return INSTANCE;
    }

    public interface VideoPickListener {

        void onVideoPick(GalleryBean galleryBean);
    }

    public void setVideoPickListener(VideoPickListener listener) {
        mVideoPickListener = listener;
    }

    public VideoPickListener getVideoPickListener() {
        return mVideoPickListener;
    }
}
