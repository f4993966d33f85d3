/*
 * Reads the earbud button shortcuts from a device and turns each reply into labels for the
 * shortcut list. queryShortcuts starts a fresh shortcutsList and sends three queries spaced out on
 * the handler. Each reply passed to updateShortcutsState fills the rows for one pair of slots.
 * buildShortcutLabel records every decoded function code in shortcutsList and resolves its string
 * resource by name. Once at least four codes are collected, the whole list is stored as JSON in
 * MMKV. queryShortcuts must run before updateShortcutsState, because shortcutsList is only created
 * there.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.ralbenia.intelligent.ble.e8.manager.BowieE8Manager;
import com.ralbenia.intelligent.model.ShortcutsBean;
import com.ralbenia.intelligent.model.ShortcutsMainBean;
import com.ralbenia.intelligent.view.callback.IBowieE8ShortcutsCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class EarPublicShortcutsPresenter implements IBowieE8ShortcutsCallback {
    /**
     * Decoded codes with their row index, collected across replies; it is recreated on every
     * query, and each label build appends one entry.
     */
    private List<ShortcutsBean> shortcutsList;
    /**
     * The first slot is the two characters at index 6 to 8, and the second is everything from
     * index 8 on; a failed parse leaves 0, which maps to "str_none". For example, "ABCD000302"
     * gives first 3 and second 2.
     */
    private String buildShortcutLabel(String value, boolean isFirst, int key) {
        int first = 0;
        try {
            first = Integer.valueOf(value.substring(6, 8));
        } catch (Exception ignored) {}
        int second = 0;
        try {
            second = Integer.valueOf(value.substring(8));
        } catch (Exception ignored) {}
        if (isFirst) {
            ShortcutsBean b = new ShortcutsBean(first, key);
            shortcutsList.add(b);
            String name = getFunctionName(first);
            return getResourceString(name);
        } else {
            ShortcutsBean b = new ShortcutsBean(second, key);
            shortcutsList.add(b);
            String name = getFunctionName(second);
            return getResourceString(name);
        }
    }
    /**
     * Looks up a string resource by the name that getFunctionName returns, in the application's
     * own package.
     */
    private String getResourceString(String resName) {
        Context context = BaseApplication.getCompanionContext();
        Resources resources = context.getResources();
        int id = resources.getIdentifier(resName, "string", context.getPackageName());
        return resources.getString(id);
    }
    private void requestStateTwo(String sn) {
        sendCommand("02", sn);
    }
    private void requestStateOne(String sn) {
        sendCommand("01", sn);
    }
    private void saveShortcuts() {
        // Four entries means both slot pairs have been filled once. Later replies keep appending,
        // and each save writes the whole list under "shortcuts_json".
        if (shortcutsList != null && shortcutsList.size() >= 4) {
            Logger.d("保存查询数据");
            MMKVUtils.putString("shortcuts_json", GsonUtils.toJson(shortcutsList));
        }
    }


    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("btn_configure_query_action");
        intentFilter.addAction("btn_configure_set_action");
        intentFilter.addAction("model_query_action");
        intentFilter.addAction("model_set_action");
        intentFilter.addAction("ble_close_global_action");
        intentFilter.addAction("ble_open_global_action");
        return intentFilter;
    }

    @Override
    public boolean isPlayOrPauseModel(String value) {
        // Everything after index 4 is parsed as decimal, so "ABCD01" and "ABCD0001" both give 1
        // and return true.
        if (!TextUtils.isEmpty(value) && value.length() >= 6) {
            String key =value.substring(4);
            int state =Integer.valueOf(key);
            return state == 1;
        } else{
            return false;
        }
    }

    @Override
    public boolean isDelayModel(String value) {
        // Reads only the second slot from index 8; code 5 is the one getFunctionName names
        // "str_low_delay". For example, "ABCD000105" gives 5 and returns true.
        if (!TextUtils.isEmpty(value) && value.length() >= 10) {
            int key = 0;
            try {
                key = Integer.valueOf(value.substring(8));
            } catch (Exception e) {
                Logger.d("EarPublicShortcutsPresenter[method:isDelayModel]"+e.getMessage());
                return false;
            }
            return key == 5;
        }
        return false;
    }

    @Override
    public void queryShortcuts(String sn, Handler mHandler) {
        // A fresh list is created here so that saved data reflects this query only.
        shortcutsList = new ArrayList<>();
        sendCommand("00", sn);
        // The three queries go out at 0, 1500 and 2500 ms, each tagged with its command code.
        mHandler.postDelayed(() -> requestStateTwo(sn), 1500);
        mHandler.postDelayed(() -> requestStateOne(sn), 2500);
    }

    @Override
    public List<ShortcutsMainBean> updateShortcutsState(Context context, String value, List<ShortcutsMainBean> mShortcutsMainBeans) {
        // Replies shorter than 10 characters leave the rows unchanged and skip saving.
        if (!TextUtils.isEmpty(value) && value.length() >= 10) {
            // The command code at index 4 to 6 picks the slot pair: "00" fills rows 0 and 1, and
            // "02" fills rows 2 and 3. Other codes change no row but still reach saveShortcuts.
            String key = value.substring(4, 6);
            switch (key) {
                case "00":
                    for (ShortcutsMainBean bean : mShortcutsMainBeans) {
                        if (bean.getActionIndex() == 0) {
                            bean.setRightcontent(buildShortcutLabel(value, true, 0));
                        } else if (bean.getActionIndex() == 1){
                            bean.setRightcontent(buildShortcutLabel(value, false, 1));
                        }
                    }
                    break;
                case "02":
                    for (ShortcutsMainBean bean : mShortcutsMainBeans) {
                        if (bean.getActionIndex() == 2) {
                            bean.setRightcontent(buildShortcutLabel(value, true, 2));
                        } else if (bean.getActionIndex() == 3) {
                            bean.setRightcontent(buildShortcutLabel(value, false, 3));
                        }
                    }
                    break;
            }
            saveShortcuts();
        }
        // The same list is returned with its rows updated in place.
        return mShortcutsMainBeans;
    }

    public void sendCommand(String command, String sn) {
        BowieE8Manager.getInstance().queryButtonConfig(command, sn);
    }
    @Override
    public String getFunctionName(int type) {
        // default shares the "str_none" branch, so unknown codes such as 9 get the same label as
        // 0.
        switch (type) {
            default:
            case 0:
                return "str_none";
            case 1:
                return "str_play_or_pause";
            case 2:
                return "str_pre_play";
            case 3:
                return "str_next_play";
            case 4:
                return "str_voice_assist";
            case 5:
                return "str_low_delay";
        }
    }
}
