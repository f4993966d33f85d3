package com.calverex.smart.sharedevice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.sharedevice.R;

import java.util.ArrayList;
import java.util.List;

/** The accounts shared with before, one row each (name and account); a tap picks one to share with again. */
public class ShareByPersonAdapter extends RecyclerView.Adapter<ShareByPersonAdapter.Holder> {

    /** Told which past contact was tapped, and its row. */
    public interface ShareByPersonItemClickCallback {
        void onPersonItemClick(ShareDevicesContactListResultBean.ContactBean sharedUserInfoBean, int pos);
    }

    private final List<ShareDevicesContactListResultBean.ContactBean> mData = new ArrayList<>();
    private ShareByPersonItemClickCallback mCallback;

    public List<ShareDevicesContactListResultBean.ContactBean> getData() {
        return mData;
    }

    /**
     * Shows the contacts of a query. The screen asks for the first page only, and again after a delete, so the
     * answer takes the place of the rows shown.
     */
    public void addData(List<ShareDevicesContactListResultBean.ContactBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ShareByPersonItemClickCallback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sharedevice_item_share_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ShareDevicesContactListResultBean.ContactBean contact = mData.get(position);
        holder.name.setText(contact.getName());
        holder.account.setText(contact.getUsername());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mCallback != null && pos != RecyclerView.NO_POSITION) {
                mCallback.onPersonItemClick(mData.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView account;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_person_name);
            account = itemView.findViewById(R.id.tv_person_account);
        }
    }
}
