// Stand-in for SmartRefreshLayout 1.x's RefreshFooterWrapper: any view used as the load-more footer.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class RefreshFooterWrapper implements RefreshFooter {
    private final View view;

    public RefreshFooterWrapper(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }
}
