package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * ARouter provider contract for messages. Most parameters are boxed Integer and can carry null;
 * markMessageRead takes a primitive int, so passing a null Integer there throws while unboxing.
 */
public interface MessageServices extends IProvider {

    Flowable getMessageList(Integer minLength, Integer uuid);

    Flowable getNotificationCount(Integer m,Integer signature);

    Flowable markMessageRead(String id, int cmd);

    Flowable deleteMessages(Integer value,Integer key,Integer signature);

    Flowable getSystemMessages(Integer minLength, Integer pageNum);

    Flowable getMessageSettings();

    Flowable updateMessageSettings(Integer type,Integer id,Integer uuid);

    Flowable getChatHistory(Integer minLength, Integer i);

    Flowable sendChatMessage(String md, List token);
}
