/*
 * Carries one media store row through the gallery: setters fill it, the grid holders read it back,
 * and the pick managers keep and pass on whole instances. It checks nothing, so each field stays
 * null or 0 until it is set.
 */
package com.calverex.smart.gallery.bean;

import android.net.Uri;

/**
 * One image or video of the media store, as the picker lists it.
 */
public class GalleryBean {
    private String id;
    private int mediaType;
    private int orientation;
    private int width;
    private int height;
    /**
     * VideoViewHolder cuts it to whole seconds, so 125900 shows as 02:05.
     */
    private int duration;
    private int size;
    private Uri imgUri;
    /**
     * The source that VideoViewHolder decodes the grid cover from; null until it is set.
     */
    private Uri videoUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Length of a video in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }
}
