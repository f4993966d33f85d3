package com.ralbenia.intelligent.databinding;

import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentServiceCenterBinding implements ViewBinding {
    public SmartRefreshLayout rootView;

    @Override
    public SmartRefreshLayout getRoot() {
        return rootView;
    }
}
