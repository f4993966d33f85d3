/*
 * Handles the result of an AI-rights request for one device: on success the returned AiRightsBean
 * is passed to BtHelper with that device's model and serial number, and on error nothing is stored
 * or reported.
 */
package com.ralbenia.intelligent.view.presenter;

import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.module_common.ai.helper.BtHelper;
import com.valvodex.model.control.AiRightsBean;
import com.valvodex.model.home.HomeAllBean;

    class HomeFragmentPresenter$16 extends RxSubscriber<AiRightsBean> {
        public final HomeFragmentPresenter presenter;
        public final HomeAllBean.DevicesDTO device;

        public HomeFragmentPresenter$16(HomeFragmentPresenter presenter, HomeAllBean.DevicesDTO device) {
            this.presenter = presenter;
            this.device = device;
        }

        @Override
        public void onError(ResponseThrowable throwable) {
        }

        @Override
        public void onSuccess(AiRightsBean aiRightsBean) {
            // The device captured at construction supplies both keys, so the result is filed under
            // the device that made the request.
            BtHelper.INSTANCE.setAiRightsInfo(device.getModel(), device.getSn(), aiRightsBean);
        }
    }
