package com.ralbenia.intelligent.view.callback;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.valvodex.model.home.HomeAllBean;

/**
 * The earbud status screen and its presenter: the screen reports whether an ear is connected, the
 * presenter schedules the device queries and names models and EQ modes.
 */
public interface IEarpodStateShowCallBack {

    interface IUiCallBack {
        boolean isConnected();

        void hideCallLayout();
    }

    interface IPresenterCallback {
        IntentFilter getIntentFilter();

        void startStateShow(HomeAllBean.DevicesDTO device, Handler handler, IUiCallBack uiCallback);

        void stopPolling();

        void postQueryCommand(Handler handler);

        void postBa30Command(Handler handler);

        void postBa27Command(Handler handler);

        String getModelDisplayName(Context context, String model);

        String getEqDisplayName(HomeAllBean.DevicesDTO device, String tag);
    }
}
