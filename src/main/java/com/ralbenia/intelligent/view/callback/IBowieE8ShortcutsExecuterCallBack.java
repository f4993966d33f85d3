/*
 * Contract for applying one shortcut to a device: the broadcast actions to listen for, and a call
 * that sends the shortcut with an on/off state.
 */
package com.ralbenia.intelligent.view.callback;

import android.content.IntentFilter;

import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.model.ShortcutsDetailBean;

public interface IBowieE8ShortcutsExecuterCallBack {
    IntentFilter getIntentFilter();
    void executeShortcut(ShortcutsDetailBean mShortcutsDetailBean,  HomeAllBean.DevicesDTO mHomeAllBean, int state);
}
