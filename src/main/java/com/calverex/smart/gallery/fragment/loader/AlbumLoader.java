/*
 * Queries MediaStore's external files table on a background thread and groups the rows into albums
 * by bucket id, after a synthetic all-media entry with id -1 and media type 0. The selection is
 * chosen from the show-image and show-video flags and can be narrowed to a list of MIME types;
 * QueryUtil supplies the placeholders and argument values. The album list is posted to the
 * callback on the main thread. A cancelled flag, checked before and after the query, on every row
 * and again on the main thread, lets cancel() stop delivery; it is never cleared, so a cancelled
 * loader loads nothing more.
 */
package com.calverex.smart.gallery.fragment.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.calverex.smart.gallery.R;
import com.calverex.smart.gallery.bean.AlbumBean;
import com.calverex.smart.gallery.util.QueryUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在线程中加载相册数据，避免阻塞主线程。
 */
public class AlbumLoader {

    /**
     * Each ? is bound by QueryUtil.getSelectionAlbumArgsForeMediaType; the size check leaves out
     * empty files.
     */
    private static final String SELECTION_JUST_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.SIZE + ">0";

    /**
     * Videos must match a MIME type and have a duration below the limit, which load passes in
     * milliseconds.
     */
    private static final String SELECTION_JUST_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.MIME_TYPE + "=? AND "
            + MediaStore.Video.Media.DURATION + "<? AND "
            + MediaStore.Files.FileColumns.SIZE + ">0";

    /**
     * Images of any type, or videos passing the MIME and duration checks, and in both cases
     * non-empty files.
     */
    private static final String SELECTION_ALL = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR ("
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.MIME_TYPE + "=? AND "
            + MediaStore.Video.Media.DURATION + "<?)) AND "
            + MediaStore.Files.FileColumns.SIZE + ">0";

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.ORIENTATION,
            MediaStore.Files.FileColumns.DATA
    };

    /**
     * Newest first by date taken; the first kept row of each bucket builds its entry, so an
     * album's cover is its newest kept item.
     */
    private static final String ORDER_BY = "datetaken DESC";

    private final Context mContext;
    private final ArrayList<String> mSelectedTypes;
    private final int mVideoMaxLength;
    private final Boolean mIsShowImage;
    private final Boolean mIsShowVideo;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);

    /**
     * Callback interface for async album loading.
     */
    public interface LoadCallback {
        void onLoadComplete(List<AlbumBean> albums);
    }

    /**
     * The Boolean flags are unboxed in getSelection, so neither may be null.
     */
    public AlbumLoader(Context context, ArrayList<String> supportSelectTypes, int videoMaxLength,
                       Boolean isShowImage, Boolean isShowVideo) {
        // Keeps the application context so the background thread does not hold a short-lived
        // context such as an Activity.
        this.mContext = context.getApplicationContext();
        this.mSelectedTypes = supportSelectTypes;
        this.mVideoMaxLength = videoMaxLength;
        this.mIsShowImage = isShowImage;
        this.mIsShowVideo = isShowVideo;
    }

    /**
     * Both flags false falls through to SELECTION_ALL, the same as both true.
     */
    private String getSelection() {
        String eReplySelection;
        if (mIsShowImage && !mIsShowVideo) {
            eReplySelection = SELECTION_JUST_IMAGE;
        } else if (!mIsShowImage && mIsShowVideo) {
            eReplySelection = SELECTION_JUST_VIDEO;
        } else {
            eReplySelection = SELECTION_ALL;
        }

        // Appends an IN clause with genQueryHolder's placeholders for the number of types; a null
        // or empty list leaves the selection unfiltered.
        if (mSelectedTypes != null && mSelectedTypes.size() > 0) {
            eReplySelection += String.format(" AND %s IN (%s)",
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    QueryUtil.genQueryHolder(mSelectedTypes.size()));
        }

        return eReplySelection;
    }

    private List<AlbumBean> parseCursor(Cursor cursor) {
        LinkedHashMap<String, AlbumBean> linkedHashMap = new LinkedHashMap<>();
        int allAlbumCount = 0;
        try {
            // Stops early when cancelled; the partial list is then discarded by the checks in
            // load.
            while (cursor.moveToNext() && !mCancelled.get()) {
                int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                // Videos whose DATA path does not end in .mp4 are skipped before counting, so they
                // count toward neither their album nor the all-media total.
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO &&
                        !Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)))
                                .getPath().endsWith(".mp4")) {
                    continue;
                }
                // Running total for the all-media entry, e.g. 3 kept items in one bucket and 2 in
                // another give 5.
                allAlbumCount++;
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
                if (linkedHashMap.containsKey(bucketId)) {
                    AlbumBean temp = linkedHashMap.get(bucketId);
                    if (temp != null) {
                        // Counts are kept as decimal strings, so each further row parses, adds one
                        // and writes back, e.g. "4" becomes "5".
                        int tempCount = Integer.parseInt(temp.getCount());
                        tempCount += 1;
                        temp.setCount(String.valueOf(tempCount));
                    }
                } else {
                    // First kept row of a new bucket: its name, type, orientation and URI become
                    // the album's.
                    AlbumBean bean = new AlbumBean();
                    bean.setBucketId(bucketId);
                    bean.setBucketDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)));
                    bean.setCount("1");
                    bean.setMediaType(mediaType);
                    bean.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION)));
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        // Images get a content URI built from the row id; videos keep the raw DATA
                        // value parsed as a URI.
                        bean.setImgUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                    } else {
                        bean.setVideoUri(Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))));
                    }
                    linkedHashMap.put(bucketId, bean);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if a column read throws or the
            // loop stops on cancel.
            cursor.close();
        }

        //全部图片
        List<AlbumBean> data = new ArrayList<>();
        // The all-media album always comes first; GalleryLoader treats id -1 as no bucket filter,
        // and type 0 makes AlbumItemHolder clear the cover.
        AlbumBean allAlbumBean = new AlbumBean();
        allAlbumBean.setBucketId("-1");
        allAlbumBean.setBucketDisplayName(mContext.getResources().getString(R.string.thing_gallery_all_img));
        allAlbumBean.setCount(String.valueOf(allAlbumCount));
        allAlbumBean.setMediaType(0);
        data.add(allAlbumBean);
        // LinkedHashMap keeps buckets in first-seen order, which follows the date-taken sort.
        data.addAll(linkedHashMap.values());
        return data;
    }

    /**
     * Cancel any pending load operation.
     */
    public void cancel() {
        // The flag stops running threads; removeCallbacksAndMessages(null) drops a result already
        // posted but not yet run.
        mCancelled.set(true);
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Asynchronously query album list from MediaStore and deliver results
     * to the callback on the main thread.
     *
     * @param callback the callback to deliver the results to.
     */
    public void load(LoadCallback callback) {
        new Thread(() -> {
            if (mCancelled.get()) return;

            String selection = getSelection();
            // The null argument means no bucket filter; the limit is scaled by 1000 to the
            // milliseconds of MediaStore's DURATION column, e.g. 15 becomes 15000.
            String[] selectionArgs = QueryUtil.getSelectionAlbumArgsForeMediaType(
                    mIsShowImage, mIsShowVideo, null, mSelectedTypes, mVideoMaxLength * 1000);
            Cursor cursor = mContext.getContentResolver().query(QUERY_URI, PROJECTION, selection,
                    selectionArgs, ORDER_BY);

            // A null cursor, or a cancel during the query, ends the load without calling the
            // callback.
            if (cursor == null || mCancelled.get()) {
                if (cursor != null) cursor.close();
                return;
            }

            List<AlbumBean> albums = parseCursor(cursor);

            if (mCancelled.get()) return;

            // Checked again on the main thread because cancel() can run after the check above but
            // before this post is queued, where removeCallbacksAndMessages would miss it.
            mMainHandler.post(() -> {
                if (!mCancelled.get()) {
                    callback.onLoadComplete(albums);
                }
            });
        }).start();
    }

}
