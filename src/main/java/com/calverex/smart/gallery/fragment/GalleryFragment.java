package com.calverex.smart.gallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.gallery.R;
import com.calverex.smart.gallery.bean.AlbumBean;
import com.calverex.smart.gallery.fragment.adapter.GalleryAdapter;
import com.calverex.smart.gallery.fragment.decoration.GalleryItemDecoration;
import com.calverex.smart.gallery.fragment.loader.AlbumLoader;
import com.calverex.smart.gallery.fragment.loader.GalleryLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {

    // keys
    private static final String KEY_BUCKET_ID = "bundle_bucket_id";
    private static final String KEY_IMAGE_TYPES = "bundle_image_type_select_list";
    private static final String KEY_SPAN_COUNT = "span_count";

    private static final String KEY_VIDEO_MAX_LENGTH = "videoMaxLength";
    private static final String KEY_IS_SHOW_IMAGE = "isShowImage";
    private static final String KEY_IS_SHOW_VIDEO = "isShowVideo";
    // if no "videoMaxLength" configuration, will use this value;
    private int mVideoMaxLength = 100000;
    // if no "isShowImage" configuration, will use this value;
    private Boolean mIsShowImage = false;
    // if no "isShowVideo" configuration, will use this value;
    private Boolean mIsShowVideo = false;
    private AlbumLoader mAlbumLoader;

    private GalleryAdapter mAdapter;

    private String mBuckId;

    private ArrayList<String> mFilterImageType;

    private int mSpanCount;

    private GalleryLoader mLoader;

    private RecyclerView mRecyclerView;

    // paging state
    private int mCurrentOffset = 0;
    private boolean mIsLoading = false;
    private boolean mHasMore = true;
    /**
     * Each loadPage call asks for up to this many items.
     */
    private static final int PAGE_SIZE = 200;

    // albums loaded in the background, handed out by getAlbumData
    private List<AlbumBean> mCachedAlbums = null;
    // callback waiting for the album load to finish
    private AlbumLoader.LoadCallback mAlbumLoadCallback = null;

    /**
     * Resets paging and loads the first page.
     */
    private void loadFirstPage() {
        // Sets mIsLoading before the request so the scroll listener cannot start a second load
        // during the first one.
        mCurrentOffset = 0;
        mHasMore = true;
        mIsLoading = true;
        mAdapter.clearData();
        mLoader.reset();
        mLoader.loadPage(0, PAGE_SIZE, (data, hasMore) -> {
            mIsLoading = false;
            mHasMore = hasMore;
            // The first page replaces the list, so the offset becomes the page's provider rows
            // rather than being added to.
            mCurrentOffset = PAGE_SIZE;
            mAdapter.setData(data);
        });
    }

    /**
     * Loads the page after the current offset and appends it.
     */
    private void loadNextPage() {
        // Starts at mCurrentOffset, e.g. 200 after one full page. The callback then advances it by
        // the page's provider rows, counting rows the loader drops.
        mIsLoading = true;
        mLoader.loadPage(mCurrentOffset, PAGE_SIZE, (data, hasMore) -> {
            mIsLoading = false;
            mHasMore = hasMore;
            mCurrentOffset += PAGE_SIZE;
            mAdapter.appendData(data);
        });
    }

    /**
     * Without arguments every field keeps its initial value. An absent span count reads as 0.
     */
    private void parseArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBuckId = bundle.getString(KEY_BUCKET_ID);
            mFilterImageType = bundle.getStringArrayList(KEY_IMAGE_TYPES);
            mSpanCount = bundle.getInt(KEY_SPAN_COUNT);
            mVideoMaxLength = bundle.getInt(KEY_VIDEO_MAX_LENGTH, 100000);
            mIsShowImage = bundle.getBoolean(KEY_IS_SHOW_IMAGE, false);
            mIsShowVideo = bundle.getBoolean(KEY_IS_SHOW_VIDEO, false);
        }
    }

    /**
     * When called before the album load finishes, only the last callback passed is kept and
     * answered. It is answered once, then cleared.
     */
    public void getAlbumData(AlbumLoader.LoadCallback callback) {
        if (mCachedAlbums != null) {
            callback.onLoadComplete(mCachedAlbums);
        } else {
            // not loaded yet: deliver once the album load completes
            mAlbumLoadCallback = callback;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the adapter and loaders are built, because they take the parsed values.
        parseArgs();

        mAdapter = new GalleryAdapter(mSpanCount);
        mLoader = new GalleryLoader(requireContext(), mBuckId, mFilterImageType,
                mVideoMaxLength, mIsShowImage, mIsShowVideo);
        loadFirstPage();

        mAlbumLoader = new AlbumLoader(
                requireContext(),
                mFilterImageType,
                mVideoMaxLength,
                mIsShowImage, mIsShowVideo);

        // Caches the result so that later getAlbumData calls return at once.
        mAlbumLoader.load(albums -> {
            mCachedAlbums = albums;
            if (mAlbumLoadCallback != null) {
                mAlbumLoadCallback.onLoadComplete(albums);
                mAlbumLoadCallback = null;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the same RecyclerView when the view is created again, so the adapter, decoration
        // and scroll listener are attached only once.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) inflater.inflate(R.layout.gallery_list_ly, container, false);
            mRecyclerView.setAdapter(mAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), mSpanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new GalleryItemDecoration(mSpanCount, 6, 0, false));

            // load the next page when scrolling down near the end
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only scrolling down triggers loading. Nothing is done while a page is
                    // loading or after the last page.
                    if (dy <= 0 || mIsLoading || !mHasMore) {
                        return;
                    }
                    GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (lm == null) {
                        return;
                    }
                    int lastVisible = lm.findLastVisibleItemPosition();
                    int totalItems = lm.getItemCount();
                    // Prefetches when 50 or fewer items remain below the last visible one, e.g.
                    // 200 items with item 150 visible.
                    if (totalItems - lastVisible <= 50) {
                        loadNextPage();
                    }
                }
            });
        }

        return mRecyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both loaders so their callbacks stop after the fragment is gone.
        mLoader.cancel();
        mAlbumLoader.cancel();
    }
}
