// Stand-in for the device SDK's home-menu API: one entry of the home page's menu.
package com.calverex.smart.homepage.menu.api;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface IMenuItem {
    boolean able2Show();

    void checkVisibility(Bundle bundle);

    void checkVisibilityV2(Bundle bundle);

    boolean isEnabled();

    String name();

    void observe(LifecycleOwner lifecycleOwner, Observer<Boolean> observer);

    void openDetailPage(Context context);

    void removeObserver(Observer<Boolean> observer);

    void setDataSource(IMenuDataSource dataSource);
}
