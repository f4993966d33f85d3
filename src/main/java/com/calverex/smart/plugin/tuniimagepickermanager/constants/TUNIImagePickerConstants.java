/*
 * Holds the string keys and values the image picker plugin compares against: media type names, the
 * image MIME types other than GIF, size and source options, and gallery extra keys.
 */
package com.calverex.smart.plugin.tuniimagepickermanager.constants;

public class TUNIImagePickerConstants {

    public static final String IMAGE_TYPE_IMAGE = "image";

    public static final String IMAGE_TYPE_GIF = "gif";

    /**
     * Covers every image MIME type listed here except GIF, which is named separately by
     * IMAGE_TYPE_GIF.
     */
    public static final String[] IMAGE_MIME_TYPES_NO_GIF =
        new String[] {
                "image/jpg", "image/jpeg", "image/png", "image/webp",
                "image/bmp", "image/heic", "image/x-heic", "image/tiff",
                "image/x-tiff", "image/vnd.wap.wbmp", "image/avif", "image/x-icon",
                "image/ico",
        };

    /**
     * Specify the size of the compressed image.
     */
    public static final String SIZE_TYPE_COMPRESSED = "compressed";

    public static final String SIZE_TYPE_ORIGINAL = "original";


    public static final String SOURCE_TYPE_ALBUM = "album";

    public static final String SOURCE_TYPE_CAMERA = "camera";


    //GalleryPick

    public static final String GALLERY_EXTRA_IMG_TYPE_LIST = "imge_type_list";

    public static final String GALLERY_EXTRA_ALL_IMG_TYPE = "all_img";


}
