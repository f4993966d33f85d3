// Stand-in for the pairing UI kit's base activity: it shows the page's layout, then lets the page set up its
// toolbar, views and data, in that order.
package com.calverex.smart.activator.ui.kit.base;

import android.os.Bundle;

import com.calverex.stencil.base.activity.BaseActivity;

public abstract class ConfigBaseActivity extends BaseActivity {

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initToolbar();
        initView();
        initData();
    }
}
