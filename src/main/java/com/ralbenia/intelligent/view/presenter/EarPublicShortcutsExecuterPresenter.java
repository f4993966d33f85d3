/*
 * Sends a saved shortcut to the earbuds. executeShortcut turns the shortcut's action type and
 * function type into a two-digit code with getActionCode. It then calls
 * BowieE8Manager.setButtonConfigure with an on/off flag and the device serial. getIntentFilter
 * lists the configure and model-set broadcasts the caller listens to for results.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.IntentFilter;

import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.ble.e8.manager.BowieE8Manager;
import com.ralbenia.intelligent.model.ShortcutsDetailBean;
import com.ralbenia.intelligent.view.callback.IBowieE8ShortcutsExecuterCallBack;

public class EarPublicShortcutsExecuterPresenter implements IBowieE8ShortcutsExecuterCallBack {
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("btn_configure_state_action");
        intentFilter.addAction("model_set_action");
        return intentFilter;
    }

    @Override
    public void executeShortcut(ShortcutsDetailBean mShortcutsDetailBean, HomeAllBean.DevicesDTO mHomeAllBean ,int state) {
        // A missing shortcut or device returns quietly without sending anything.
        if (mShortcutsDetailBean == null) return;
        if (mHomeAllBean == null) return;
        // States 0 and 2 count as on; 1, 3 and any other value count as off.
        boolean isOpen = state == 0 || state == 2;
        String code = getActionCode(mShortcutsDetailBean.getActType(), mShortcutsDetailBean.getFucType());
        switch (mShortcutsDetailBean.getActType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Action types 0 to 3 are sent with their own number as the button index; any
                // other action type sends nothing.
                BowieE8Manager.getInstance().setButtonConfigure(isOpen, mShortcutsDetailBean.getActType(), code, mHomeAllBean.getSn());
                break;
            default:
                break;
        }
    }

    /**
     * Action types 0 and 1 accept function codes 1 to 5, and types 2 and 3 accept only 2 to 4;
     * anything else gives "00". For example, actType 2 with fucType 1 gives "00", and actType 1
     * with fucType 5 gives "05".
     */
    private String getActionCode(int actType, int fucType) {
        switch (actType) {
            case 0:
            case 1:
                switch (fucType) {
                    case 1:
                        return "01";
                    case 2:
                        return "02";
                    case 3:
                        return "03";
                    case 4:
                        return "04";
                    case 5:
                        return "05";
                    default:
                        return "00";
                }
            case 2:
            case 3:
                switch (fucType) {
                    case 2:
                        return "02";
                    case 3:
                        return "03";
                    case 4:
                        return "04";
                    default:
                        return "00";
                }
            case 4:
                return "05";
            default:
                return "00";
        }
    }
}
