// Stand-in for the device SDK's home-menu service: the home page's toolbar menu and its entries.
package com.calverex.smart.homepage.menu.api;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsHomeMenuService extends MicroService {

    public abstract void checkMenuVisibility(String[] names, Bundle arguments);

    public void checkMenuVisibility(String[] names) {
        checkMenuVisibility(names, null);
    }

    public void checkMenuVisibility(String name) {
        checkMenuVisibility(new String[]{name}, null);
    }

    public abstract void checkMenuVisibilityV2(String[] names, Bundle arguments);

    public void checkMenuVisibilityV2(String[] names) {
        checkMenuVisibilityV2(names, null);
    }

    public abstract void checkSpeech();

    public abstract int getAiAssistantImg();

    public abstract boolean getMenuItemVisibility(String name);

    public abstract void gotoMenuDetail(Context context, String name);

    public abstract void inflateMenu(Context context, LifecycleOwner lifecycleOwner, Toolbar toolbar);

    public abstract boolean isAiAssistantEnabled();

    public abstract boolean isAiAssistantPullEnabled();

    public abstract boolean isAiChatEnabled();

    public abstract boolean isAiPullEnabled();

    public abstract boolean isAiShowInNav();

    public abstract boolean isOldSpeechEnabled();

    public abstract void observe(String name, LifecycleOwner lifecycleOwner, Observer<Boolean> observer);

    public abstract void onContainerCreated(Context context, LifecycleOwner lifecycleOwner);

    public abstract void registerMenuItem(IMenuItem item);

    public abstract void removeObserver(String name, Observer<Boolean> observer);

    public abstract void resetMenus();

    public abstract void routeToAiAssistant(Context context);

    public abstract void routeToAiChat(Context context);

    public abstract void routeToOldSpeech(Context context);

    public abstract void setMenuDataSourceFactory(IMenuDataSourceFactory factory);
}
