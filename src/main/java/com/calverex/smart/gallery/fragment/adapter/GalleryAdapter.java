/*
 * Shows gallery items in a grid with two row kinds, images and videos, chosen from each item's
 * MediaStore media type. Both holder kinds receive the span count given to the constructor. Data
 * comes in as a full replacement through setData or as pages added at the end through appendData,
 * and clearData empties it; each sends the matching change notice to the RecyclerView.
 */
package com.calverex.smart.gallery.fragment.adapter;

import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.gallery.R;
import com.calverex.smart.gallery.bean.GalleryBean;
import com.calverex.smart.gallery.fragment.holder.ImageViewHolder;
import com.calverex.smart.gallery.fragment.holder.VideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GalleryBean> mList = new ArrayList<>();

    /**
     * Passed unchanged to every image and video holder.
     */
    private int mSpanCount;

    private static final int ITEM_TYPE_IMAGE = 1;
    private static final int ITEM_TYPE_VIDEO = 2;

    public GalleryAdapter(int spanCount) {
        mSpanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id string is parsed as a long; a non-numeric id throws NumberFormatException.
        return Long.parseLong(mList.get(position).getId());
    }

    @Override
    public int getItemViewType(int position) {
        // Any other media type falls to the default view type 0, which gets the blank holder from
        // onCreateViewHolder.
        switch (mList.get(position).getMediaType()) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                return ITEM_TYPE_IMAGE;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                return ITEM_TYPE_VIDEO;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items of the default type match neither branch and are left unbound.
        if (getItemViewType(position) == ITEM_TYPE_IMAGE) {
            ((ImageViewHolder) holder).bindData(mList.get(position));
        } else if (getItemViewType(position) == ITEM_TYPE_VIDEO) {
            ((VideoViewHolder) holder).bindData(mList.get(position));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_IMAGE) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, null), mSpanCount);
        } else if (viewType == ITEM_TYPE_VIDEO) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, null), mSpanCount);
        }

        // Fallback for the default type: an empty View, so other media types take a grid slot
        // without content.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    public void setData(List<GalleryBean> data) {
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据到列表末尾
     *
     * @param data 本页数据
     */
    public void appendData(List<GalleryBean> data) {
        // The old size is read before adding, e.g. 200 rows plus a page of 150 inserts positions
        // 200 to 349.
        int insertStart = mList.size();
        mList.addAll(data);
        notifyItemRangeInserted(insertStart, data.size());
    }

    /**
     * 清空列表并重置
     */
    public void clearData() {
        int oldSize = mList.size();
        mList.clear();
        // A removal notice is sent only when rows existed; clearing an empty list sends none.
        if (oldSize > 0) {
            notifyItemRangeRemoved(0, oldSize);
        }
    }
}
