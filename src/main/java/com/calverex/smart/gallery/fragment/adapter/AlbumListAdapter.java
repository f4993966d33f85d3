/*
 * Binds a list of AlbumBean items to rows inflated from album_item_ly and reports a tap on a row
 * as that album's bucket id and display name. setData replaces the whole list and redraws every
 * row.
 */
package com.calverex.smart.gallery.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.gallery.R;
import com.calverex.smart.gallery.bean.AlbumBean;
import com.calverex.smart.gallery.fragment.holder.AlbumItemHolder;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumItemHolder> {

    private List<AlbumBean> mList = new ArrayList<>();

    private AlbumItemClickListener mItemClickListener;

    @Override
    public void onBindViewHolder(@NonNull AlbumItemHolder holder, int position) {
        AlbumBean itemData = mList.get(position);
        if (itemData != null) {
            holder.bindData(itemData);
            // The listener is attached at bind time, so a listener set after rows are bound
            // reaches them only when they are bound again.
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // itemData is captured per bind, so the tap reports the album the row
                        // showed when it was last bound.
                        mItemClickListener.onItemClick(itemData.getBucketId(), itemData.getBucketDisplayName());
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public AlbumItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item_ly, parent, false));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The bucket id string is parsed as a long; a non-numeric id throws NumberFormatException.
        return Long.parseLong(mList.get(position).getBucketId());
    }

    public void setData(List<AlbumBean> data) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show until setData is called again.
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void setItemClickListener(AlbumItemClickListener listener) {
        mItemClickListener = listener;
    }


    public interface AlbumItemClickListener {
        void onItemClick(String id, String name);
    }
}
