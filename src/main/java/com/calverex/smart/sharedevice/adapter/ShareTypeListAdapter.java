/*
 * Shows the caller's channel list as rows of icon and title, and turns a tap into one of two
 * callbacks. The kind of the tapped channel picks the callback: an in-app account channel calls
 * the account callback without the channel, and any other channel is passed to
 * onApplicationClicked. Taps do nothing until a listener is set.
 */
package com.calverex.smart.sharedevice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.api.bean.BaseShareChannel;
import com.calverex.smart.sharedevice.bean.channel.InnerShareChannelBean;

import java.util.List;

/** The ways to share a device, one row each (icon and title). The in-app account row asks for an account. */
public class ShareTypeListAdapter extends RecyclerView.Adapter<ShareTypeListAdapter.Holder> {

    /** Told which way to share was tapped. */
    public interface onApplicationItemClickCallback {
        /**
         * Gets the tapped channel, whose share channel number goes with the share link.
         */
        void onApplicationClicked(BaseShareChannel baseShareChannel);

        /**
         * Called for the in-app account row, with no channel, since that row makes no link.
         */
        void onShareToAccountClicked();
    }

    /**
     * The caller's list, not a copy. Changes to it show only after the caller notifies the
     * adapter.
     */
    private final List<BaseShareChannel> mChannels;
    private onApplicationItemClickCallback mCallback;

    public ShareTypeListAdapter(List<BaseShareChannel> channels) {
        mChannels = channels;
    }

    public void setOnItemClickListener(onApplicationItemClickCallback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sharedevice_item_share_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BaseShareChannel channel = mChannels.get(position);
        holder.icon.setImageResource(channel.getIconRes());
        holder.title.setText(channel.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after the rows are bound.
            if (mCallback == null) {
                return;
            }
            // An instanceof test, so any subclass of InnerShareChannelBean also takes the account
            // path.
            if (channel instanceof InnerShareChannelBean) {
                mCallback.onShareToAccountClicked();
            } else {
                mCallback.onApplicationClicked(channel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_share_type_icon);
            title = itemView.findViewById(R.id.tv_share_type_title);
        }
    }
}
