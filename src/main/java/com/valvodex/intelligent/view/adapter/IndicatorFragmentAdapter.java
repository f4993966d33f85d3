/*
 * Serves a fixed list of ready-made Fragment pages to a ViewPager through FragmentPagerAdapter;
 * the page count is the list size and each position returns the stored fragment.
 */
package com.valvodex.intelligent.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class IndicatorFragmentAdapter extends FragmentPagerAdapter {
    public List items;

    public IndicatorFragmentAdapter(FragmentManager paramFragmentManager, List paramList) {
        super(paramFragmentManager);
        this.items = paramList;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * The raw list is cast per position, so every element must be a Fragment or this throws
     * ClassCastException.
     */
    public Fragment getItem(int paramInt) {
        return (Fragment) this.items.get(paramInt);
    }
}
