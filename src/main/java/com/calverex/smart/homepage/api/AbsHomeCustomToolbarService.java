package com.calverex.smart.homepage.api;

import android.view.MenuItem;

import com.calverex.smart.api.service.MicroService;

/**
 * A service that lets the app put its own menu on the home page's toolbar.
 */
public abstract class AbsHomeCustomToolbarService extends MicroService {

    /** @return the menu layout id to inflate, 0 when there is none */
    public abstract int getCustomMenu();

    public abstract boolean hasCustomMenu();

    /** @return true when the toolbar shows only the family selector, with no avatar */
    public abstract boolean isShowFamilyOnly();

    public abstract void onMenuClick(MenuItem menuItem);

    public abstract void setMenuProcessor(MenuClickProcessor clickProcessor);
}
