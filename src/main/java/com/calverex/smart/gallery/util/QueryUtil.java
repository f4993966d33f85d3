package com.calverex.smart.gallery.util;

import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the parts of the picker's media store queries that depend on what is shown: the
 * placeholders of a MIME type list and the values bound to the loaders' selections.
 */
public final class QueryUtil {

    /** The one video format the picker offers. */
    private static final String VIDEO_MIME_TYPE = "video/mp4";

    private QueryUtil() {
    }

    /** {@code count} placeholders joined by commas, e.g. "?,?,?" for 3. */
    public static String genQueryHolder(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * The values for the selection the loaders choose from the same flags, in the order of its
     * placeholders: the media types (and for videos the MIME type and the longest duration in
     * milliseconds), then the bucket id when one is given (not empty and not the "all" entry
     * "-1"), then the MIME types to keep.
     */
    public static String[] getSelectionAlbumArgsForeMediaType(Boolean isShowImage, Boolean isShowVideo,
                                                              String bucketId, List<String> selectTypes,
                                                              int videoMaxDuration) {
        List<String> args = new ArrayList<>();
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        if (isShowImage && !isShowVideo) {
            args.add(image);
        } else if (!isShowImage && isShowVideo) {
            args.add(video);
            args.add(VIDEO_MIME_TYPE);
            args.add(String.valueOf(videoMaxDuration));
        } else {
            args.add(image);
            args.add(video);
            args.add(VIDEO_MIME_TYPE);
            args.add(String.valueOf(videoMaxDuration));
        }
        if (!TextUtils.isEmpty(bucketId) && !"-1".equals(bucketId)) {
            args.add(bucketId);
        }
        if (selectTypes != null) {
            args.addAll(selectTypes);
        }
        return args.toArray(new String[0]);
    }
}
