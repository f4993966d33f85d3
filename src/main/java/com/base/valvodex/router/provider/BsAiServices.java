/*
 * AI conversation and content-creation calls, exposed as an ARouter IProvider. Four methods
 * (queryRecordList, uploadDeviceInfo, getDeviceInfo and createContent) give their Flowable a bean
 * type; the rest return raw Flowables that callers must cast.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valvodex.model.control.AiConversationBean;
import com.valvodex.model.control.AiRightsParamBean;
import com.valvodex.model.control.CMContentBean;
import com.valvodex.model.control.CMCreateParamBean;
import com.valvodex.model.control.CMCreateRecordBean;
import com.valvodex.model.control.CMDeviceInfoBean;
import com.valvodex.model.control.CMDeviceParamBean;
import com.valvodex.model.control.CMRecordParamBean;
import com.valvodex.model.control.DeviceHeartInfoBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import retrofit2.http.Body;

public interface BsAiServices extends IProvider {

    Flowable<CMCreateRecordBean> queryRecordList(@Body CMRecordParamBean cMRecordParamBean);
    /**
     * Sends a CMDeviceInfoBean and emits a DeviceHeartInfoBean. getDeviceInfo goes the other way:
     * it takes a CMDeviceParamBean and emits a CMDeviceInfoBean, so the info bean serves as input
     * in one call and output in the other.
     */
    Flowable<DeviceHeartInfoBean> uploadDeviceInfo(@Body CMDeviceInfoBean cMDeviceInfoBean);
    Flowable<CMDeviceInfoBean> getDeviceInfo(@Body CMDeviceParamBean cMDeviceParamBean);
    Flowable pageRecordDetail(String conversationId,int page);
    Flowable<CMContentBean> createContent(@Body CMCreateParamBean cMCreateParamBean);
    Flowable checkAiRights(AiRightsParamBean costParam);
    Flowable sendMessage(AiConversationBean content);
    /**
     * sn is a raw List, so its element type goes unchecked.
     */
    Flowable deleteRecords(List sn);
    Flowable saveConversation(AiConversationBean content);
    Flowable renameConversation(String md, String token);
    Flowable getAiQuota(int id, int mode);
    Flowable getAiSessionList();
}
