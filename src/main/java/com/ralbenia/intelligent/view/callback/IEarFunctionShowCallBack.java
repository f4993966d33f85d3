/*
 * Declares an earbud function screen whose UI reports whether functions are shown, and whose
 * presenter manages a broadcast receiver and its filter, refreshes the device, toggles visibility
 * and a checked state, queries battery, EQ, noise mode, gestures and other ear settings, and
 * enables individual features.
 */
package com.ralbenia.intelligent.view.callback;

import android.content.IntentFilter;

import com.valvodex.model.home.HomeAllBean;

public interface IEarFunctionShowCallBack {
    interface IUiCallBack {
        boolean isFunctionShown();
    }

    interface IPresenterCallback {
        IntentFilter getIntentFilter();

        /**
         * Paired with unregisterReceiver, declared right after it.
         */
        void registerReceiver();
        void unregisterReceiver();

        void refreshDevice(HomeAllBean.DevicesDTO device);

        String getShowKey(HomeAllBean.DevicesDTO device, String defaultKey);

        void show();

        void hide();

        void setChecked(boolean checked);

        String getEqName(HomeAllBean.DevicesDTO device, String str);

        void queryBoxElectric();

        void queryEq();

        void startCheckElectric(HomeAllBean.DevicesDTO currentDevice);

        void queryNoiseMode();

        void queryGestureConfig();

        void setElectricFlag(boolean result);

        void queryEarBattery();

        void queryEarLowFrequencyData();

        void zQueryEarDesktopData();

        void zQueryEarEachConnect();

        void zQueryEarCheck();

        void enableDeskTopSetting(boolean checked);

        void setEarCheckOut(boolean checked);

        void setEachConnect(boolean checked);

        void enableLowFrequency(boolean checked);
    }
}
