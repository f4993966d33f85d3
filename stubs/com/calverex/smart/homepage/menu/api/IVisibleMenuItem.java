// Stand-in for the device SDK's home-menu API: a menu entry that puts its own view on the toolbar.
package com.calverex.smart.homepage.menu.api;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.home.GuideParam;

public interface IVisibleMenuItem extends IMenuItem {
    boolean stickyItem();

    int defaultVisibility();

    View provideView(Context context, LifecycleOwner lifecycleOwner, Toolbar parent);

    GuideParam provideGuideParam(View view);

    boolean canShow();

    void resetVisibility();

    int index();
}
