/*
 * The content view and its tab row and pager are inflated once, in the constructor.
 * setRoomViewPagerAdapter must come before notifyRoomDataChanged, which reads mAdapter to build
 * one tab per page. Tab i moves the pager to page i.
 */
package com.calverex.smart.sharedevice.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calverex.smart.sharedevice.R;

/**
 * The device list of the picking screen: a row of room tabs over the room pages. A tab shows its room's page; the
 * tabs are made again when the rooms change.
 */
public class ShareDevListManager {
    private final Context mContext;
    private final View mContentView;
    private final LinearLayout mTabs;
    private final ViewPager mPager;
    private PagerAdapter mAdapter;

    public ShareDevListManager(Context context) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.sharedevice_layout_share_dev_list, null);
        mTabs = mContentView.findViewById(R.id.ll_room_tabs);
        mPager = mContentView.findViewById(R.id.vp_room_devices);
    }

    public void setRoomViewPagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mPager.setAdapter(adapter);
    }

    public View getContentView() {
        return mContentView;
    }

    public void notifyRoomDataChanged() {
        // Old tabs are removed first, so calling again after the rooms change does not add tabs
        // twice.
        mTabs.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.sharedevice_item_room_tab, mTabs, false);
            tab.setText(mAdapter.getPageTitle(i));
            // A final copy of i, so each click listener keeps its own page.
            final int page = i;
            tab.setOnClickListener(v -> mPager.setCurrentItem(page));
            mTabs.addView(tab);
        }
    }

    public void onDestroy() {
        // Detaches the adapter from the pager when the screen ends.
        mPager.setAdapter(null);
    }
}
