/*
 * Pages come from the room list and rows from one shared device list. Each page filters the shared
 * list by its room id whenever it is read, so updateHomeUIBeanData only needs to notify the live
 * page adapters. Those adapters are tracked in mPages, added by instantiateItem and removed by
 * destroyItem. updateRoomUIData only stores rooms and reports a change. The caller must refresh
 * the pager. Because getItemPosition returns POSITION_NONE, that refresh rebuilds every page.
 */
package com.calverex.smart.sharedevice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.bean.ShareDeviceUIBean;
import com.calverex.smart.sharedevice.ui.AddShareDevicesActivity;
import com.calverex.stencil.bean.RoomUIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per room, each listing the room's devices with a check mark; a tap on a device picks or unpicks it on the
 * device picking screen.
 */
public class ShareRoomAdapter extends PagerAdapter {
    /**
     * Rows cast this context to AddShareDevicesActivity, so it must be that screen.
     */
    private final Context mContext;
    private final List<RoomUIBean> mRooms = new ArrayList<>();
    private final List<ShareDeviceUIBean> mDevices = new ArrayList<>();
    /**
     * The page adapters currently attached to the pager, so device updates reach each visible
     * list.
     */
    private final List<DeviceListAdapter> mPages = new ArrayList<>();

    public ShareRoomAdapter(Context context) {
        mContext = context;
    }

    /** Takes the rooms; true when they differ (by id or name, or in number) from those shown. */
    public boolean updateRoomUIData(List<RoomUIBean> rooms) {
        // Example: shown rooms [1 "Bed", 2 "Hall"] against new [1 "Bed", 2 "Den"] have the same
        // size, but the names of the second room differ, so changed is true. String.valueOf makes
        // two null names equal without throwing.
        boolean changed = rooms.size() != mRooms.size();
        for (int i = 0; !changed && i < rooms.size(); i++) {
            changed = rooms.get(i).getId() != mRooms.get(i).getId()
                    || !String.valueOf(rooms.get(i).getName()).equals(String.valueOf(mRooms.get(i).getName()));
        }
        // Rooms are replaced only on a change. This method doesn't notify the pager.
        if (changed) {
            mRooms.clear();
            mRooms.addAll(rooms);
        }
        return changed;
    }

    /** Takes the devices and their checks, and redraws the pages shown. */
    public void updateHomeUIBeanData(List<ShareDeviceUIBean> devices) {
        // The new list's beans are kept as given, so later changes to a bean's check show up at
        // the next redraw.
        mDevices.clear();
        mDevices.addAll(devices);
        for (DeviceListAdapter page : mPages) {
            page.notifyDataSetChanged();
        }
    }

    /**
     * This only drops the references, so later device updates redraw no page.
     */
    public void onDestroy() {
        mPages.clear();
    }

    @Override
    public int getCount() {
        return mRooms.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mRooms.get(position).getName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, so a changed room list rebuilds all lists.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView list = new RecyclerView(mContext);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        DeviceListAdapter page = new DeviceListAdapter(mRooms.get(position).getId());
        list.setAdapter(page);
        // The tag lets destroyItem find this page adapter and remove it from mPages.
        list.setTag(page);
        mPages.add(page);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mPages.remove(((View) object).getTag());
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** The devices of one room. */
    private class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final long roomId;

        DeviceListAdapter(long roomId) {
            this.roomId = roomId;
        }

        /**
         * Built fresh on each call. For example, devices in rooms 1, 2 and 1 give room 1's page
         * two rows. Every count and every bind scans all devices.
         */
        private List<ShareDeviceUIBean> devices() {
            List<ShareDeviceUIBean> inRoom = new ArrayList<>();
            for (ShareDeviceUIBean device : mDevices) {
                if (device.getRoomId() == roomId) {
                    inRoom.add(device);
                }
            }
            return inRoom;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharedevice_item_share_device, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ShareDeviceUIBean device = devices().get(position);
            // The row layout's root must be a CheckedTextView, or this cast fails.
            CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(device.getName());
            row.setChecked(device.hasChecked());
            row.setOnClickListener(v -> ((AddShareDevicesActivity) mContext).updateDeviceShareStatus(device));
        }

        @Override
        public int getItemCount() {
            return devices().size();
        }
    }
}
