/*
 * Implements MessageServices as an ARouter provider, sending each call to one MessageApi endpoint
 * obtained from NetWorkManager and composing the result with a new DefaultTransformer. Arguments
 * are passed by position and unchanged. The class holds no state, so the calls need no particular
 * order.
 */
package com.base.valvodex.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.MessageApi;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.MessageServices;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * 消息相关接口
 */
@Route(path = "/provider/services/MessageServices",name="消息中心")
public class MessageImpl implements MessageServices {
    /**
     * Empty because there is no state to prepare when the provider is created.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable getMessageList(Integer page, Integer size) {
        // page and size are boxed Integers, so a null would reach getCouponMessages without being
        // checked.
        return NetWorkManager.getInstance().builder(MessageApi.class).getCouponMessages(page, size).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable markMessageRead(String idsJson, int type) {
        // idsJson and type are forwarded to deleteMessages in that order.
        return NetWorkManager.getInstance().builder(MessageApi.class).deleteMessages(idsJson, type).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable deleteMessages(Integer page, Integer size, Integer type) {
        // page, size and type go to getSysMessages unchanged.
        return NetWorkManager.getInstance().builder(MessageApi.class).getSysMessages(page, size, type).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getMessageSettings() {
        // Takes no arguments and requests getMessageTypes.
        return NetWorkManager.getInstance().builder(MessageApi.class).getMessageTypes().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateMessageSettings(Integer page, Integer size, Integer type) {
        // The three Integers go to getPopupMessages in the same order, with no null checks.
        return NetWorkManager.getInstance().builder(MessageApi.class).getPopupMessages(page, size, type).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getNotificationCount(Integer page, Integer size) {
        // page and size are forwarded to getFeedbackMessages.
        return NetWorkManager.getInstance().builder(MessageApi.class).getFeedbackMessages(page, size).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSystemMessages(Integer page, Integer size) {
        // page and size are forwarded to getLogisticsMessages.
        return NetWorkManager.getInstance().builder(MessageApi.class).getLogisticsMessages(page, size).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable sendChatMessage(String type, List ids) {
        // type and the list are forwarded to updateMessageStatus without checks.
        return NetWorkManager.getInstance().builder(MessageApi.class).updateMessageStatus(type, ids).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getChatHistory(Integer page, Integer size) {
        // page and size are passed positionally to getDeviceReportMessages.
        return NetWorkManager.getInstance().builder(MessageApi.class).getDeviceReportMessages(page, size).compose(new DefaultTransformer<>());
    }
}
