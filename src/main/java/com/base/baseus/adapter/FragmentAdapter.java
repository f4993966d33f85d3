/*
 * Supplies a ViewPager with fragments from a list handed in through setup. As a
 * FragmentPagerAdapter it keeps the fragment instances it creates in the FragmentManager, and
 * getItemPosition makes every page rebuild when the data set changes.
 */
package com.base.baseus.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    public Activity activity;
    public List fragments;

    public FragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setup(Activity activity, List fragments) {
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // Before setup runs, the count is 0, so the pager asks for no items.
        if (this.fragments == null) {
            return 0;
        }
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

}
