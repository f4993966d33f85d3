package com.ralbenia.intelligent.view.callback;

import android.content.IntentFilter;

import com.valvodex.model.home.HomeAllBean;

public interface IEarFunctionShowCallBack {
    interface IUiCallBack {
        boolean isShowed();
    }

    interface IPresenterCallback {
        IntentFilter getIntentFilter();

        /**
         * Register and unregister come as a pair around the filter from getIntentFilter.
         */
        void registerReceiver();
        void unregisterReceiver();

        void refreshDevice(HomeAllBean.DevicesDTO device);

        String getShowKey(HomeAllBean.DevicesDTO device, String defaultKey);

        void show();

        void hide();

        void setChecked(boolean checked);
    }
}
