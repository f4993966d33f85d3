/*
 * Works like the list-backed FragmentAdapter but extends FragmentStatePagerAdapter, which destroys
 * off-screen fragments and keeps only their saved state.
 */
package com.base.baseus.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentStateAdapter extends FragmentStatePagerAdapter {
    public Activity activity;
    public List fragments;

    public FragmentStateAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setup(Activity activity, List fragments) {
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        if (this.fragments == null) {
            return 0;
        }
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so a
        // replaced list shows new fragments instead of cached ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

}
