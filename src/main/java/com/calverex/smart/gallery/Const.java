/*
 * Shared constants for the gallery picker: accepted image MIME types, the default bucket id,
 * paging and loader values, and string keys that GalleryPickerAct uses both for its intent extras
 * and for the arguments it passes to each GalleryFragment.
 */
package com.calverex.smart.gallery;

public interface Const {
    /**
     * 图片的格式
     */
    String JPEG_TYPE = "image/jpeg";
    String PNG_TYPE = "image/png";
    /**
     * 默认显示全部媒体文件的bucketId
     */
    String DEFAULT_BUCK_ID = "-1";
    int PAGE_SIZE = 200;
    int PREFETCH_THRESHOLD = 50;
    String FILE_COLUMNS_IMAGE_ID = "fileColumnsImageId";
    String FILE_COLUMNS_VIDEO_URI = "fileColumnsVideoUri";

    int ALBUM_LOADER_ID = 1;
    int GALLEY_LOADER_ID = 2;
    int VIDEO_LOADER_ID = 3;

    interface GalleryFragment {

        String BUNDLE_IMAGE_TYPE_SELECT_LIST = "bundle_image_type_select_list";
        String BUNDLE_BUCKET_ID = "bundle_bucket_id";

    }

    /**
     * The caller sets these as intent extras; several, such as SPAN_COUNT and IS_SHOW_VIDEO, are
     * reused unchanged as fragment bundle keys.
     */
    interface GalleryPickerAct {

        String ALL_IMG_TYPE = "all_img";
        String IMG_TYPE_LIST = "imge_type_list";
        String IS_SHOW_IMAGE = "isShowImage";
        String IS_SHOW_VIDEO = "isShowVideo";
        String IS_SKIP_CUTTER = "isSkipCutter";
        String MAX_CLIP_DURATION = "maxClipDuration";
        String MAX_PICKER = "max_picker";
        /**
         * 网格显示列数
         */
        String SPAN_COUNT = "span_count";
        String VIDEO_MAX_LENGTH = "videoMaxLength";

    }
}
