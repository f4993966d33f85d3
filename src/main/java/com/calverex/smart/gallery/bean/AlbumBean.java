/*
 * A plain holder with no logic. Each getter returns what its setter last stored, so the object
 * fields stay null and the int fields stay 0 until set.
 */
package com.calverex.smart.gallery.bean;

import android.net.Uri;

/**
 * One album (a media store bucket) of the picker: its name, how many items it holds and the cover,
 * an image or a video of the album.
 */
public class AlbumBean {
    private String bucketId;
    private String bucketDisplayName;
    /**
     * The item count is kept as text, not as a number.
     */
    private String count;
    private int mediaType;
    private int orientation;
    /**
     * Nothing ties mediaType to which of the two uris is set, so both may be set or both may be
     * null.
     */
    private Uri imgUri;
    private Uri videoUri;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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
