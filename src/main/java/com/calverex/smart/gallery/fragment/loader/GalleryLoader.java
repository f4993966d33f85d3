/*
 * Loads one page of media rows from MediaStore's external files table on a background thread,
 * optionally limited to one bucket, and posts them with a has-more flag to the callback on the
 * main thread. Each loadPage call takes a new generation number, and reset() and cancel() also
 * bump it. Only the most recent request delivers; an older thread stops reading rows or drops its
 * result. The cancelled flag is never cleared, so after cancel() no page loads. Paging uses
 * ContentResolver's Bundle query form with limit and offset arguments.
 */
package com.calverex.smart.gallery.fragment.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calverex.smart.gallery.bean.GalleryBean;
import com.calverex.smart.gallery.util.QueryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在线程中加载图片数据，避免阻塞主线程。
 * 支持分页加载。
 */
public class GalleryLoader {

    private static final String SELECTION_JUST_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.SIZE + ">0";

    private static final String SELECTION_JUST_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.MIME_TYPE + "=? AND "
            + MediaStore.Video.Media.DURATION + "<? AND "
            + MediaStore.Files.FileColumns.SIZE + ">0";

    private static final String SELECTION_ALL = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR ("
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.MIME_TYPE + "=? AND "
            + MediaStore.Video.Media.DURATION + "<?)) AND "
            + MediaStore.Files.FileColumns.SIZE + ">0";

    /**
     * The bucket placeholder follows the type, MIME and duration ones, and any MIME IN clause is
     * appended after it, so the arguments must come in that order.
     */
    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR ("
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.MIME_TYPE + "=? AND "
            + MediaStore.Video.Media.DURATION + "<?)) AND "
            + MediaStore.Files.FileColumns.SIZE + ">0" + " AND "
            + MediaStore.MediaColumns.BUCKET_ID + "=?";

    private static final String SELECTION_JUST_IMAGE_WITH_BUCKET_ID = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.SIZE + ">0 AND "
            + MediaStore.MediaColumns.BUCKET_ID + "=?";

    private static final String SELECTION_JUST_VIDEO_WITH_BUCKET_ID = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.Files.FileColumns.MIME_TYPE + "=? AND "
            + MediaStore.Video.Media.DURATION + "<? AND "
            + MediaStore.Files.FileColumns.SIZE + ">0 AND "
            + MediaStore.MediaColumns.BUCKET_ID + "=?";

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * Besides the columns AlbumLoader reads, takes width, height, duration, size and MIME type for
     * each GalleryBean.
     */
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.ORIENTATION,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    /**
     * Newest added first, so offset 0 starts at the latest media and larger offsets walk back in
     * time.
     */
    private static final String ORDER_BY = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

    private final Context mContext;
    /**
     * A null, empty or "-1" bucket id means all buckets; "-1" is the id AlbumLoader gives its
     * all-media entry.
     */
    private final String mBuckId;
    private final ArrayList<String> mImageSelectedTypes;
    private final int mVideoMaxLength;
    private final Boolean mIsShowImage;
    private final Boolean mIsShowVideo;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callback interface for paged loading.
     */
    public interface LoadCallback {
        void onLoadComplete(List<GalleryBean> galleryBeans, boolean hasMore);
    }

    /**
     * Incremented on each loadPage call and reset() to detect stale results.
     * Background threads check this before posting to the main thread.
     */
    private final AtomicInteger mGeneration = new AtomicInteger(0);

    /**
     * Set by cancel() to signal all background threads to exit.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);

    public GalleryLoader(Context context, String buckId, ArrayList<String> selectedTypes, int videoMaxLength,
                         Boolean isShowImage, Boolean isShowVideo) {
        this.mContext = context.getApplicationContext();
        this.mBuckId = buckId;
        this.mImageSelectedTypes = selectedTypes;
        this.mVideoMaxLength = videoMaxLength;
        this.mIsShowImage = isShowImage;
        this.mIsShowVideo = isShowVideo;
    }

    /**
     * The middle branch catches both flags true and both false, so two false flags still query
     * images and videos; only video alone reaches the last branch.
     */
    private static String getQueryString(String bucketId, ArrayList<String> supportSelectTypes, Boolean isShowImage, Boolean isShowVideo) {
        String queryString;
        if (isShowImage && !isShowVideo) {
            queryString = "-1".equals(bucketId) || TextUtils.isEmpty(bucketId)
                    ? SELECTION_JUST_IMAGE : SELECTION_JUST_IMAGE_WITH_BUCKET_ID;
        } else if (isShowImage || !isShowVideo) {
            queryString = "-1".equals(bucketId) || TextUtils.isEmpty(bucketId)
                    ? SELECTION_ALL : SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
        } else {
            queryString = "-1".equals(bucketId) || TextUtils.isEmpty(bucketId)
                    ? SELECTION_JUST_VIDEO : SELECTION_JUST_VIDEO_WITH_BUCKET_ID;
        }
        // Same MIME narrowing as AlbumLoader: a null or empty list adds no IN clause.
        if (supportSelectTypes != null && supportSelectTypes.size() != 0) {
            queryString += String.format(" AND %s IN (%s)",
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    QueryUtil.genQueryHolder(supportSelectTypes.size()));
        }

        return queryString;
    }

    /**
     * Stops early on cancel or when a newer generation starts, returning what was read so far;
     * loadPage then discards it.
     */
    private List<GalleryBean> parseCursor(Cursor cursor, int generation) {
        List<GalleryBean> data = new ArrayList<>();
        try {
            while (cursor.moveToNext() && !mCancelled.get() && mGeneration.get() == generation) {
                GalleryBean bean = new GalleryBean();
                bean.setId(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                bean.setMediaType(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)));
                bean.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION)));
                bean.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
                bean.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
                bean.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)));
                bean.setSize(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                // Non-mp4 videos are skipped after their fields are read, so a page can hold fewer
                // beans than provider rows.
                if (bean.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Uri videoUri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    bean.setVideoUri(videoUri);
                    if (!videoUri.getPath().endsWith(".mp4")) {
                        continue;
                    }
                } else {
                    // Images get a content URI from the row id; videos keep the DATA value parsed
                    // as a URI.
                    bean.setImgUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.getId()));
                }
                data.add(bean);
            }
        } finally {
            // Closed in finally, so the cursor is released on an early stop or a failed column
            // read.
            cursor.close();
        }
        return data;
    }

    /**
     * Query a page of data from MediaStore with LIMIT and OFFSET.
     * Only called from background threads.
     */
    private Cursor queryWithPagination(String selection, String[] selectionArgs, int offset, int limit) {
        ContentResolver resolver = mContext.getContentResolver();
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ORDER_BY);
        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        // Selection, sort order, limit and offset all travel in the Bundle; a null cursor goes
        // back to loadPage, which then ends without a callback.
        return resolver.query(QUERY_URI, PROJECTION, queryArgs, null);
    }

    /**
     * Cancel any pending load operation and clear generation.
     */
    public void cancel() {
        // The flag stops every running and future load; the generation bump and
        // removeCallbacksAndMessages drop any page already read or posted.
        mCancelled.set(true);
        mGeneration.incrementAndGet();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Asynchronously query a page of data and deliver results
     * to the callback on the main thread.
     *
     * If {@link #reset()} is called after this method, the results will be discarded.
     *
     * @param offset the offset into the result set to start loading from.
     * @param limit  the maximum number of items to load.
     */
    public void loadPage(int offset, int limit, LoadCallback callback) {
        // The generation is taken on the calling thread before the worker starts, so reset() or
        // another loadPage made right after this call already invalidates it.
        int gen = mGeneration.incrementAndGet();
        new Thread(() -> {
            // An early exit skips the query entirely when this request is already stale or
            // cancelled.
            if (mCancelled.get() || mGeneration.get() != gen) return;

            String selection = getQueryString(mBuckId, mImageSelectedTypes, mIsShowImage, mIsShowVideo);
            String[] selectionArgs = QueryUtil.getSelectionAlbumArgsForeMediaType(
                    mIsShowImage, mIsShowVideo, mBuckId, mImageSelectedTypes, mVideoMaxLength * 1000);
            // Offset and limit count provider rows, not kept beans, so the next page's offset
            // should advance by the limit even when videos were skipped.
            Cursor cursor = queryWithPagination(selection, selectionArgs, offset, limit);

            if (cursor == null || mCancelled.get() || mGeneration.get() != gen) {
                if (cursor != null) cursor.close();
                return;
            }

            // Counted before parsing, since parseCursor closes the cursor and may drop rows.
            int rowCount = cursor.getCount();
            List<GalleryBean> beans = parseCursor(cursor, gen);
            // A full page of provider rows means more may follow, e.g. with limit 60, 60 rows gives
            // true and 42 gives false.
            boolean hasMore = rowCount >= limit;

            // Checked again after parsing because the query and row reads can be slow enough for a
            // newer request or cancel to arrive.
            if (mGeneration.get() != gen || mCancelled.get()) return;

            // Checked again on the main thread because reset() or a newer loadPage can run after
            // this post is queued, and neither removes posted callbacks.
            mMainHandler.post(() -> {
                if (mGeneration.get() == gen && !mCancelled.get()) {
                    callback.onLoadComplete(beans, hasMore);
                }
            });
        }).start();
    }

    /**
     * Increments the generation counter so that any in-flight loadPage
     * operation started before this call will have its results discarded.
     */
    public void reset() {
        // Unlike cancel(), leaves the cancelled flag and queued posts alone, relying on the
        // generation check, so loadPage can be called again afterwards.
        mGeneration.incrementAndGet();
    }
}
