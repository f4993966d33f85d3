/*
 * Exposes the AI calls behind BsAiServices as an ARouter provider at the path in its Route
 * annotation. Each method asks NetWorkManager for a BsAiApi object, calls one endpoint and returns
 * the raw Flowable composed with a new DefaultTransformer. Several method names differ from the
 * endpoints they call, so follow the call, not the name. A few methods wrap their arguments in a
 * param object or add fixed values. The class holds no fields, so calls share no state.
 */
package com.base.baseus.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.BsAiApi;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.BsAiServices;
import com.valvodex.model.control.AIAgentRightsData;
import com.valvodex.model.control.AiConversationBean;
import com.valvodex.model.control.AiQuestParamBean;
import com.valvodex.model.control.AiRightsParamBean;
import com.valvodex.model.control.CMCreateParamBean;
import com.valvodex.model.control.CMDeviceInfoBean;
import com.valvodex.model.control.CMDeviceParamBean;
import com.valvodex.model.control.CMRecordParamBean;
import com.valvodex.model.control.RightState;
import com.valvodex.model.control.ai.DeleteRecordParam;
import com.valvodex.model.control.ai.RenameRecordParam;
import com.valvodex.model.control.ai.TranslatedRecordParam;
import com.valvodex.model.control.ai.UseTimeRecordParamBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * Ai模块处理类
 */
@Route(name = "Ai相关接口", path = "/provider/services/BsAiServices")
public class BsAiImpl implements BsAiServices {

    /**
     * Needs no setup, so the Context is ignored.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable queryRecordList(CMRecordParamBean paramBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .queryUserDrawRecordPage(paramBean)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Calls getAgent with no arguments.
     */
    @Override
    public Flowable getAiSessionList() {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .getAgent()
                .compose(new DefaultTransformer<>());
    }

    /**
     * page and size are passed as given, and a fixed third argument of 20 is always added,
     * whatever size is.
     */
    @Override
    public Flowable getAiQuota(int page, int size) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .pageRecord(page, size, 20)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceInfo(CMDeviceParamBean paramBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .getDeviceInfo(paramBean)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createContent(CMCreateParamBean createDataBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .aiDraw(createDataBean)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Sends the rights bean to getExpirationTime, while queryAiRights sends the same bean type to
     * getRights.
     */
    @Override
    public Flowable checkAiRights(AiRightsParamBean createDataBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .getExpirationTime(createDataBean)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Sends the device info bean to deviceHeartbeat.
     */
    @Override
    public Flowable uploadDeviceInfo(CMDeviceInfoBean infoBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .deviceHeartbeat(infoBean)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable pageRecordDetail(String conversationId, int page) {
        // conversationId and page are followed by the fixed 20 and the sort value
        // "createTimestamp,asc", which asks for ascending createTimestamp order.
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .pageRecordDetail(conversationId, page, 20, "createTimestamp,asc")
                .compose(new DefaultTransformer<>());
    }

    /**
     * agentId and title are wrapped in a RenameRecordParam, so the endpoint gets one object rather
     * than two values.
     */
    @Override
    public Flowable renameConversation(String agentId, String title) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .renameRecord(new RenameRecordParam(agentId, title))
                .compose(new DefaultTransformer<>());
    }

    /**
     * The raw List is wrapped in a DeleteRecordParam without checking its elements or whether it
     * is empty.
     */
    @Override
    public Flowable deleteRecords(List paramBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .deleteRecord(new DeleteRecordParam(paramBean))
                .compose(new DefaultTransformer<>());
    }

    /**
     * saveConversation and sendMessage take the same bean type, but this one goes to saveTalk and
     * sendMessage goes to updateTalk.
     */
    @Override
    public Flowable saveConversation(AiConversationBean paramBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .saveTalk(paramBean)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Sends the bean to updateTalk.
     */
    @Override
    public Flowable sendMessage(AiConversationBean sendBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .updateTalk(sendBean)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Sends the use-time record to translateUseTime.
     */
    public Flowable uploadUseTime(UseTimeRecordParamBean timeRecordParamBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .translateUseTime(timeRecordParamBean)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Sends the question bean to getTalk.
     */
    public Flowable askAiQuestion(AiQuestParamBean questParamBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .getTalk(questParamBean)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Calls getSupportLang with no arguments.
     */
    public Flowable fetchAiConfig() {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .getSupportLang()
                .compose(new DefaultTransformer<>());
    }

    /**
     * Sends the agent rights data to getRightsByAgent.
     */
    public Flowable updateAgentRights(AIAgentRightsData agentRightsData) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .getRightsByAgent(agentRightsData)
                .compose(new DefaultTransformer<>());
    }

    public Flowable queryAiRights(AiRightsParamBean rightsParamBean) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .getRights(rightsParamBean)
                .compose(new DefaultTransformer<>());
    }

    public Flowable saveTranslatedRecord(TranslatedRecordParam translatedRecordParam) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .saveTranslatedRecord(translatedRecordParam)
                .compose(new DefaultTransformer<>());
    }

    /**
     * Sends the state to updateReceiveState.
     */
    public Flowable updateRightState(RightState state) {
        return NetWorkManager.getInstance().builder(BsAiApi.class)
                .updateReceiveState(state)
                .compose(new DefaultTransformer<>());
    }
}
