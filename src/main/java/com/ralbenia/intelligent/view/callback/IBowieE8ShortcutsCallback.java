/*
 * Contract for the shortcut screen presenter: broadcast actions to register, play/pause and delay
 * checks on device replies, the query for a device's button shortcuts by serial, row updates from
 * a reply, and resource names for function codes.
 */
package com.ralbenia.intelligent.view.callback;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralbenia.intelligent.model.ShortcutsMainBean;

import java.util.List;

public interface IBowieE8ShortcutsCallback {
    IntentFilter  getIntentFilter();
    boolean isPlayOrPauseModel(String value);
    boolean isDelayModel(String value);
    void queryShortcuts(String sn,Handler mHandler);
    List<ShortcutsMainBean> updateShortcutsState(Context context, String value, List<ShortcutsMainBean> mShortcutsMainBeans);
    String getFunctionName(int type);
}
