/*
 * Plays an alert ring, then shows the anti-loss popup over the current activity and returns it.
 * The ring type comes from the map that DoNoDisturbLogicUtils.loadRingTypes returns, looked up by
 * key. The confirm handler stops the ring. Both the confirm and dismiss handlers set
 * DeviceInfoModule's isFirstShow flag back to true.
 */
package com.ralbenia.intelligent;

import android.app.Activity;

import com.base.baseus.base.AppManager;
import com.base.baseus.base.BaseActivity;
import com.base.valvodex.manager.RingPlayManager;
import com.base.valvodex.utils.ContextUtil;
import com.base.baseus.widget.popwindow.AntiLossPopWindow;
import com.ralbenia.intelligent.utils.DoNoDisturbLogicUtils;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import java.util.Map;

/**
 * 此类用来showDialog
 */
public class PublicDialogUtils {

    /**
     * 显示防丢失弹窗
     */
    public static AntiLossPopWindow showAntiLossDialog(String key, String tips, boolean needPlay){
        Map<String, Integer> dataMap = DoNoDisturbLogicUtils.loadRingTypes();
        // A ring type mapped to the key plays even when needPlay is false; type 1 plays only when
        // there is no mapping and needPlay is true. For example, an unmapped key with needPlay
        // false shows a silent popup.
        if (dataMap != null && dataMap.get(key) != null){
            Integer integer = dataMap.get(key);
            RingPlayManager.getInstance().play(ContextUtil.getAppContext(), integer);
        }else {
            if (needPlay) RingPlayManager.getInstance().play(ContextUtil.getAppContext(), 1);
        }
        AntiLossPopWindow antiLossPopWindow = new AntiLossPopWindow(AppManager.getInstance().currentActivity());
        antiLossPopWindow.setTips(tips);
        antiLossPopWindow.setButtonText(ContextUtil.getAppContext().getResources().getString(R.string.str_confirm));
        antiLossPopWindow.setOnSureListener(new AntiLossPopWindow.OnSureListener() {
            @Override
            public void onSure() {
                RingPlayManager.getInstance().stop();
                DeviceInfoModule.getInstance().isFirstShow = true;
            }
        });
        antiLossPopWindow.setOnDismissListener(popupView -> {
            DeviceInfoModule.getInstance().isFirstShow = true;
        });

        antiLossPopWindow.showPopup();
        // The popup is added to the activity's dialog stack only if the current activity is a
        // BaseActivity, but it is returned either way.
        Activity currentActivity = AppManager.getInstance().currentActivity();
        if (currentActivity != null && currentActivity instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) currentActivity;
            baseActivity.pushDialog(antiLossPopWindow);
        }
        return antiLossPopWindow;
    }


}
