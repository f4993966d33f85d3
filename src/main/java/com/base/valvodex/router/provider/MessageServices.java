/*
 * Message-centre calls, exposed as an ARouter IProvider. The paged methods take boxed Integer page
 * and size, so null compiles. markMessageRead takes its ids in a single String alongside a
 * primitive int type.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public interface MessageServices extends IProvider {

    Flowable getMessageList(Integer page, Integer size);

    Flowable getNotificationCount(Integer page,Integer size);

    Flowable markMessageRead(String idsJson, int type);

    Flowable deleteMessages(Integer page,Integer size,Integer type);

    Flowable getSystemMessages(Integer page, Integer size);

    Flowable getMessageSettings();

    Flowable updateMessageSettings(Integer page,Integer size,Integer type);

    Flowable getChatHistory(Integer page, Integer size);

    Flowable sendChatMessage(String type, List ids);
}
