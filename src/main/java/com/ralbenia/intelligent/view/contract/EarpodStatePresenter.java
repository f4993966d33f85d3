/*
 * init takes the device and a Handler to post work on; getIntentFilter gives the broadcasts to
 * register.
 */
package com.ralbenia.intelligent.view.contract;

import android.content.IntentFilter;
import android.os.Handler;

import com.valvodex.model.home.HomeAllBean;

public interface EarpodStatePresenter {

    void init(HomeAllBean.DevicesDTO device, Handler handler);

    IntentFilter getIntentFilter();
}
