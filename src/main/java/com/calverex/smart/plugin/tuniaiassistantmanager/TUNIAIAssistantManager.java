/*
 * Connects a plugin container to an AI assistant service and to a local history database of its
 * messages. createAIAssistant registers a listener on AIServiceManager and connects. From then on,
 * incoming messages for the current home are forwarded to the container as events through
 * onAIAssistantChange. The first ordinary message of each request is swapped for a TEXT_START
 * payload carrying text gathered by TextNlgQueueManager, and later ones are passed through
 * unchanged. The other methods send, terminate, insert, update, query and delete history records,
 * mostly on ThreadEnv.io(), and answer through the success or fail callbacks. onContainerDestroy
 * removes the listener that createAIAssistant installed.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.CloseDbSourceReq;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.DataData;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.DeleteReq;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.GroupHistoryReq;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.GroupHistoryRes;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.GroupHistoryResItem;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.HistoryReq;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.HistoryRes;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.InsertInfo;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.InsertInfoRes;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.ReceiveBean;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.SendReq;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.SendRes;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.SingleReq;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.SingleRes;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.SpeechDisplayType;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.TerminateReq;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.UpdateInfo;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.WebSocketRequestInfo;
import com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager.AIDBManager;
import com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager.AIServiceManager;
import com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager.TextNlgQueueManager;
import com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager.text.ThingAIHistory;
import com.calverex.smart.plugin.tuniaiassistantmanager.helper.EventUtils;
import com.calverex.smart.plugin.tuniaiassistantmanager.helper.Utils;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.speech.api.AbsSpeechProtocolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TUNIAIAssistantManager extends ThingBaseUniPlugin implements ITUNIAIAssistantManagerSpec {
    /**
     * Listener set by createAIAssistant; while it is non-null, onContainerDestroy knows this
     * instance registered a listener and must remove it.
     */
    private AIServiceManager.OnMessageListener messageListener;
    /**
     * Shared database manager, resolved once in the constructor; every history read and write in
     * this class goes through it.
     */
    private final AIDBManager dbManager;
    /**
     * Per requestId flag set to true once the TEXT_START message for that request has been
     * forwarded. A concurrent map lets the listener and other threads read and write it without
     * extra locking.
     */
    private final Map<String, Boolean> hasBackTotalMessageMap = new ConcurrentHashMap<>();

    /**
     * Suffix that sendAIAssistant appends to the upper-cased request type, so "skill" is stored as
     * "SKILL_FINISH", one of the finish types the listener forwards unchanged.
     */
    private static final String _FINISH = "_FINISH";

    public TUNIAIAssistantManager(TUNIContext mUniContext) {
        super(mUniContext);
        // The application context is passed so the shared manager does not hold a reference to the
        // shorter-lived container context.
        dbManager = AIDBManager.Companion.getInstance(context.getContext().getApplicationContext());
    }

    @Override
    @WorkerThread
    public void createAIAssistant(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "createAIAssistant");
        // Each message takes one of three paths: finish or interrupt types are forwarded as they
        // are, messages of requests already flagged are forwarded as they are, and the first other
        // message of a request is rewritten to TEXT_START before forwarding.
        messageListener = data -> {
            L.i(Utils.TAG, " messageListener = " + data);
            // Messages with no homeId, or with one that differs from the current home, are dropped
            // with only a warning, so a home switch silences replies for the old home.
            if (data.getHomeId() != null && data.getHomeId().equals(Utils.getCurrentHomeId())) {
                // SKILL_FINISH and CUSTOM_FINISH must match exactly, while TEXT_INTERRUPTED is
                // matched ignoring case. These messages never set the per-request flag.
                if (data.getData() != null && ("SKILL_FINISH".equals(data.getData().getType()) || "CUSTOM_FINISH".equals(data.getData().getType()) || "TEXT_INTERRUPTED".equalsIgnoreCase(data.getData().getType()))) {
                    ReceiveBean receiveBean = new ReceiveBean();
                    receiveBean.data = JSON.toJSONString(data);
                    onAIAssistantChange(receiveBean);
                    return;
                }
                // get returns null for an unknown requestId, so the comparison is false. A stored
                // true is the cached Boolean.TRUE instance, so identity comparison holds for
                // flagged requests.
                if (hasBackTotalMessageMap.get(data.getRequestId()) == Boolean.TRUE) {
                    ReceiveBean receiveBean = new ReceiveBean();
                    receiveBean.data = JSON.toJSONString(data);
                    onAIAssistantChange(receiveBean);
                    return;
                }
                // The message's own payload is replaced. The container receives type TEXT_START
                // with whatever text TextNlgQueueManager holds for this home and request, instead
                // of the fragment that arrived.
                String totalText = TextNlgQueueManager.INSTANCE.getTotalText(data.getHomeId(), data.getRequestId());
                DataData dataData = new DataData("TEXT_START", totalText, null);
                data.setData(dataData);

                ReceiveBean receiveBean = new ReceiveBean();
                receiveBean.data = JSON.toJSONString(data);
                onAIAssistantChange(receiveBean);
                // The flag is set only after the event is posted, so every following message of
                // this request takes the pass-through branch above.
                hasBackTotalMessageMap.put(data.getRequestId(), true);
            } else {
                L.w(Utils.TAG, "messageListener：current msg not in current home");
            }
        };
        // The listener is installed before connect so that messages arriving right after
        // connecting already have a receiver.
        AIServiceManager.getInstance().setOnListener(messageListener);
        AIServiceManager.getInstance().connect();
        // Success is reported right after connect is called. Fail is not used by this method.
        TUNIResultUtil.success(success);
    }

    @Override
    @WorkerThread
    public void deleteAIAssistant(@NonNull DeleteReq req, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "deleteAIAssistant primaryId=" + req.primaryId);
        // The database delete runs on the IO executor. The callbacks are then invoked from that
        // thread, with the exception text passed to fail on error.
        ThreadEnv.io().execute(() -> {
            try {
                dbManager.deleteTextAndSkill(req.primaryId);
                TUNIResultUtil.success(success);
            } catch (Exception e) {
                L.e(Utils.TAG, "error: deleteAIAssistant " + e.toString());
                TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, e.toString());
            }
        });
    }

    @Override
    public void deleteAIAssistantDbSource(@NonNull CloseDbSourceReq req, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "deleteAIAssistantDbSource");
        // This method runs on the caller's thread. Only NumberFormatException is caught here, so
        // other exceptions from clearByHomeId reach the caller.
        try {
            long homeId;
            // A null or empty homeId means the current home. A non-numeric value such as "abc"
            // makes parseLong throw and is reported through fail.
            if (!TextUtils.isEmpty(req.homeId)) {
                homeId = Long.parseLong(req.homeId);
            } else {
                homeId = Utils.getCurrentHomeId();
            }
            int count = dbManager.clearByHomeId(homeId);
            L.i(Utils.TAG, "deleteAIAssistantDbSource count=" + count);
            TUNIResultUtil.success(success);
        } catch (NumberFormatException e) {
            L.e(Utils.TAG, "deleteAIAssistantDbSource e=" + e);
            TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, e.toString());
        }
    }

    @Override
    public void disableAIAssistant(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "disableAIAssistant");
        try {
            // The speech protocol service is looked up on every call. If it is absent, the call
            // fails with "channelService == null" instead of throwing.
            AbsSpeechProtocolService channelService = MicroContext.findServiceByInterface(AbsSpeechProtocolService.class.getName());
            if (channelService != null) {
                channelService.disableAIAssistant();
                TUNIResultUtil.success(success);
                return;
            }
            TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_ERROR, "channelService == null");
        } catch (Exception e) {
            L.e(Utils.TAG, "disableAIAssistant error=" + e);
            TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_ERROR, e.toString());
        }
    }

    @Override
    public void enableAIAssistant(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "enableAIAssistant");
        // Same lookup as disableAIAssistant: enabling is delegated to the speech service, and its
        // absence is reported through fail.
        AbsSpeechProtocolService channelService = MicroContext.findServiceByInterface(AbsSpeechProtocolService.class.getName());
        if (channelService != null) {
            channelService.enableAIAssistant();
            TUNIResultUtil.success(success);
            return;
        }
        TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_ERROR, "channelService == null");
    }

    @Override
    @WorkerThread
    public void getAIAssistantGroupHistory(@NonNull GroupHistoryReq req, ITUNIChannelCallback<ThingPluginResult<GroupHistoryRes>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<GroupHistoryResItem[]> list = new ArrayList<>();
                    // Each inner list holds the records of one request group, in the order the
                    // query returns them. The loops below keep that order when building the
                    // arrays.
                    List<List<ThingAIHistory>> history = dbManager.queryHistoryGroupByRequestId(req.size, req.primaryId, req.channels, req.sessions);
                    for (List<ThingAIHistory> thingAIHistories : history) {
                        int groupSize = thingAIHistories.size();
                        GroupHistoryResItem[] groupHistoryResItems = new GroupHistoryResItem[groupSize];
                        for (int i = 0; i < groupSize; i++) {
                            ThingAIHistory item = thingAIHistories.get(i);
                            GroupHistoryResItem groupHistoryResItem = Utils.convertResItem(item);
                            groupHistoryResItems[i] = groupHistoryResItem;
                        }
                        list.add(groupHistoryResItems);
                    }
                    GroupHistoryRes res = new GroupHistoryRes();
                    // size counts groups, not records: two groups of 2 and 3 records give size 2
                    // and five items in total.
                    res.size = list.size();
                    res.list = list;
                    TUNIResultUtil.success(success, res);
                } catch (Exception e) {
                    L.e(Utils.TAG, "error: getAIAssistantGroupHistory " + e.toString());
                    TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, e.toString());
                }
            }
        });
    }

    @Override
    @WorkerThread
    public void getAIAssistantHistory(@NonNull HistoryReq req, ITUNIChannelCallback<ThingPluginResult<HistoryRes>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "getAIAssistantHistory req.params=" + JSON.toJSONString(req));
        ThreadEnv.io().execute(() -> {
            try {
                // The page query's rows are serialised as a single JSON string into res.data
                // instead of typed objects.
                List<Map<String, Object>> queryMapList = dbManager.getListPage(req);
                HistoryRes res = new HistoryRes();
                String data = JSON.toJSONString(queryMapList);
                res.data = data;

                TUNIResultUtil.success(success, res);
                L.i(Utils.TAG, "getAIAssistantHistory res.data =" + res.data);
            } catch (Exception e) {
                L.e(Utils.TAG, "error: getAIAssistantHistory " + e);
                TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, e.toString());
            }
        });
    }

    @Override
    @WorkerThread
    public void getAIAssistantRequestId(ITUNIChannelCallback<ThingPluginResult<WebSocketRequestInfo>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "getAIAssistantRequestId");
        // Delegates to the synchronous variant and unwraps its data before wrapping it again for
        // the callback. Fail is never invoked.
        ThingPluginResult<WebSocketRequestInfo> requestInfoThingPluginResult = getAIAssistantRequestIdSync();
        WebSocketRequestInfo webSocketRequestInfo = requestInfoThingPluginResult.data;
        TUNIResultUtil.success(success, webSocketRequestInfo);
    }

    @Override
    @WorkerThread
    public ThingPluginResult getAIAssistantRequestIdSync() {
        // A new request id is created on each call, and nothing is stored or sent.
        WebSocketRequestInfo result = new WebSocketRequestInfo();
        result.requestId = Utils.createRequestId();
        ThingPluginResult pluginResult = new ThingPluginResult();
        pluginResult.data = result;
        return pluginResult;
    }

    @Override
    public void getSingleAIAssistant(@NonNull SingleReq req, ITUNIChannelCallback<ThingPluginResult<SingleRes>> success,
            ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "getSingleAIAssistant");
        try {
            // A missing primaryId is an error, while a missing record further down is a success
            // with null data.
            if (req == null || req.primaryId == null) {
                TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, "primaryId cannot be null");
                return;
            }
            ThingAIHistory thingAIHistory = dbManager.getById(req.primaryId);
            if (thingAIHistory == null) {
                TUNIResultUtil.success(success, null);
                return;
            }
            SingleRes res = new SingleRes();
            res.primaryId = thingAIHistory.getPrimaryId();
            res.requestId = thingAIHistory.getRequestId();
            res.source = thingAIHistory.getSource();
            res.data = thingAIHistory.getData();
            try {
                // A non-numeric or null stored code makes Integer.valueOf throw
                // NumberFormatException. It is logged, and res.code stays unset while the other
                // fields are still returned.
                res.code = Integer.valueOf(thingAIHistory.getCode());
            } catch (NumberFormatException e) {
                L.w(Utils.TAG, "getSingleAIAssistant 1 e=" + e);
            }
            res.type = thingAIHistory.getType();
            res.createTime = thingAIHistory.getCreateTime();

            TUNIResultUtil.success(success, res);
        } catch (Exception e) {
            L.e(Utils.TAG, "getSingleAIAssistant 2 e=" + e);
            TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, e.toString());
        }
    }

    @Override
    public void getSpeechDisplayType(ITUNIChannelCallback<ThingPluginResult<SpeechDisplayType>> success,
            ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "getSpeechDisplayType");
        AbsSpeechProtocolService channelService = MicroContext.findServiceByInterface(AbsSpeechProtocolService.class.getName());
        // Both the service and a cached display type are required. Either being absent leads to
        // the same fail message.
        if (channelService != null && channelService.currentSpeechDisplayTypeFromCache() != null) {
            SpeechDisplayType result = new SpeechDisplayType();
            result.type = channelService.currentSpeechDisplayTypeFromCache().getType();
            TUNIResultUtil.success(success, result);
            return;
        }
        TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_ERROR, "channelService == null or type == null");
    }

    @Override
    @WorkerThread
    public void insertAIAssistantInfo(@NonNull InsertInfo req, ITUNIChannelCallback<ThingPluginResult<InsertInfoRes>> success,
            ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "insertAIAssistantInfo");
        ThreadEnv.io().execute(() -> {
            try {
                Long now = System.currentTimeMillis();
                // A null primary key lets the database assign one. The owner hash and home id come
                // from Utils, not from the request, and the same timestamp fills both time fields.
                ThingAIHistory thingAIHistory = new ThingAIHistory(null,
                        req.code,
                        req.message,
                        req.requestId,
                        Utils.getUserIdMD5(),
                        Utils.getCurrentHomeId(),
                        req.source, req.data, now, now, req.type, req.channel, req.options, req.session);

                InsertInfoRes res = new InsertInfoRes();
                Long primaryId = dbManager.insert(thingAIHistory);

                // A null key from insert is treated as a failed write and reported through fail.
                if (primaryId == null) {
                    TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, "primaryId is null");
                    return;
                }
                res.primaryId = primaryId;
                TUNIResultUtil.success(success, res);
            } catch (Exception e) {
                L.e(Utils.TAG, "error: insertAIAssistantInfo e=" + e);
                TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, e.toString());
            }
        });
    }

    @Override
    public void isSupportOldSpeech(ITUNIChannelCallback<ThingPluginResult<Boolean>> success,
            ITUNIChannelCallback<ThingPluginResult> fail) {
        // The boolean reported comes straight from the speech service. Without the service the
        // call fails.
        AbsSpeechProtocolService channelService = MicroContext.findServiceByInterface(AbsSpeechProtocolService.class.getName());
        if (channelService != null) {
            boolean result = channelService.isSupportOldSpeech();
            TUNIResultUtil.success(success, result);
            return;
        }
        TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_ERROR, "channelService == null");
    }

    @Override
    @WorkerThread
    public void onAIAssistantChange(ReceiveBean data) {
        L.i(Utils.TAG, "onAIAssistantChange = " + data.data);
        TUNIContext tuniContext = getUniContext();
        // The null check runs on the calling thread. The event itself is posted from the UI thread
        // under the name "TUNIAIAssistantManager.onAIAssistantChange".
        if (tuniContext != null) {
            L.i(Utils.TAG, "onAIAssistantChange = Thread" + Thread.currentThread());
            ThreadEnv.ui().execute(() -> {
                TUNIEventBus.sendEvent(getUniContext(), "TUNIAIAssistantManager.onAIAssistantChange", data);
            });
        } else {
            L.w(Utils.TAG, "onAIAssistantChange getUniContext==null");
        }
    }

    @Override
    public void onContainerDestroy() {
        L.i(Utils.TAG, "onContainerDestroy");
        super.onContainerDestroy();
        // Only an instance that ran createAIAssistant removes the listener from the shared
        // AIServiceManager.
        if (messageListener != null) {
            AIServiceManager.getInstance().removeListener();
        }
    }

    @Override
    @WorkerThread
    public void sendAIAssistant(@NonNull SendReq req, ITUNIChannelCallback<ThingPluginResult<SendRes>> success,
            ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "sendAIAssistant");
        ThreadEnv.io().execute(() -> {
            // These defaults are overwritten only when sendMessage reports failure.
            String code = "200";
            String message = "success";

            // A missing requestId is generated here, so the sent message, the stored record, the
            // response and the tracking event all share one id.
            String requestId = TextUtils.isEmpty(req.requestId) ? Utils.createRequestId() : req.requestId;

            Map<String, String> params;
            try {
                // options must be a JSON object of string values. A parse error fails the call
                // before anything is sent or stored, and it logs a failure event.
                params = com.alibaba.fastjson.JSON.parseObject(req.options, new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                L.e(Utils.TAG, "error:sendAIAssistant options e=" + e);
                TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_WS_ERROR, "options parse error e=" + e);
                EventUtils.getInstance().eventSendAiassistantFail(Utils.getCurrentHomeId(), requestId);
                return;
            }
            TUNIContext uniContext = getUniContext();
            if (uniContext != null) {
                String appId = uniContext.getAppId();
                // When the container has an app id, it is added as mini_program_id, and an empty
                // map is created first if options gave none.
                if (appId != null) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("mini_program_id", appId);
                }
            }
            boolean isOk = AIServiceManager.getInstance().sendMessage(requestId, Utils.getCurrentHomeId(), req.type, req.block,
                    params, req.session);
            // A failed send does not stop the flow. The record is still stored with code "-2001",
            // and the success callback returns that code, so callers must check res.code.
            if (!isOk) {
                code = "-2001";
                message = "send failed";
            }

            try {
                // Upper-casing with a fixed locale keeps the stored type independent of the device
                // locale: "skill" becomes "SKILL_FINISH", and an empty type stores null.
                String reqType = TextUtils.isEmpty(req.type) ? null : req.type.toUpperCase(Locale.CHINA) + _FINISH;
                DataData dataData = new DataData(reqType, req.block, null);
                Long now = System.currentTimeMillis();
                ThingAIHistory thingAIHistory = ThingAIHistory.Companion.createSendMessageObj(code, message, requestId,
                        Utils.getUserIdMD5(), Utils.getCurrentHomeId(), JSON.toJSONString(dataData), now, now,
                        reqType, TextUtils.isEmpty(req.channel) ? Utils.getChannel(params) : req.channel, req.options,
                        req.session);
                Long primaryId = dbManager.insert(thingAIHistory);
                SendRes res = new SendRes();
                res.requestId = requestId;
                // If insert returns null, res.primaryId is left unset but the call still succeeds.
                if (primaryId != null) {
                    res.primaryId = primaryId;
                }
                res.code = code;
                TUNIResultUtil.success(success, res);
                // The success event is logged even when the send itself failed with code "-2001".
                // Only parse and insert errors log the failure event.
                EventUtils.getInstance().eventSendAiassistantSuccess(Utils.getCurrentHomeId(), requestId);
                L.i(Utils.TAG, "sendAIAssistant code=" + code + ",message=" + message + " primaryId: " + res.primaryId);
            } catch (Exception e) {
                L.e(Utils.TAG, "error:sendAIAssistant insert e=" + e);
                TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_WS_ERROR, "insert db error e=" + e);
                EventUtils.getInstance().eventSendAiassistantFail(Utils.getCurrentHomeId(), requestId);
            }
        });
    }

    @Override
    @WorkerThread
    public void terminateAIAssistant(@NonNull TerminateReq req, ITUNIChannelCallback<ThingPluginResult> success,
            ITUNIChannelCallback<ThingPluginResult> fail) {
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                // Without a requestId a new id is generated and terminate is still called with it.
                // No exception is caught here, and success is always reported when terminate
                // returns.
                String requestId = TextUtils.isEmpty(req.requestId) ? Utils.createRequestId() : req.requestId;

                AIServiceManager.getInstance().terminate(requestId, Utils.getCurrentHomeId());
                TUNIResultUtil.success(success);
            }
        });
    }

    @Override
    @WorkerThread
    public void updateAIAssistantInfo(@NonNull UpdateInfo req, ITUNIChannelCallback<ThingPluginResult> success,
            ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(Utils.TAG, "updateAIAssistantInfo req=" + JSON.toJSONString(req));
        ThreadEnv.io().execute(() -> {
            try {
                // Partial update: the stored record is loaded first, and each request field
                // overwrites it only when present. A missing record fails without writing.
                ThingAIHistory old = dbManager.getById(req.primaryId);
                L.d(Utils.TAG, "updateAIAssistantInfo old=" + JSON.toJSONString(old));
                if (old == null) {
                    L.e(Utils.TAG, "updateAIAssistantInfo error: con not find the primaryId = " + req.primaryId);
                    TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR,
                            "con not find the primaryId = " + req.primaryId);
                    return;
                }

                if (req.data != null) {
                    old.setData(req.data);
                }
                if (req.code != null) {
                    old.setCode(req.code);
                }
                if (req.message != null) {
                    old.setMessage(req.message);
                }
                // source must parse as an integer. A non-numeric value aborts before update is
                // called, so none of the earlier field changes are saved.
                if (req.source != null) {
                    try {
                        old.setSource(Integer.valueOf(req.source));
                    } catch (NumberFormatException e) {
                        L.e(Utils.TAG, "params exception by source , must be 1 or 2");
                        TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR,
                                "params exception by source , must be 1 or 2");
                        return;
                    }
                }
                // type is ignored when empty, unlike the other fields, which are applied whenever
                // they are non-null.
                if (!TextUtils.isEmpty(req.type)) {
                    old.setType(req.type);
                }

                // An explicit channel wins. Otherwise, when options are given, a channel derived
                // from them replaces the stored one, and a null result leaves the stored channel
                // as it is.
                if (req.channel != null) {
                    old.setChannel(req.channel);
                } else if (req.options != null) {
                    Map<String, String> optionsMap = JSON.parseObject(req.options, new TypeReference<Map<String, String>>() {
                    });
                    String channel = Utils.getChannel(optionsMap);
                    if (channel != null) {
                        old.setChannel(channel);
                    }
                }

                if (req.session != null) {
                    old.setSession(req.session);
                }
                // options are stored after the channel step. A request with only options therefore
                // changes both the options and possibly the channel.
                if (req.options != null) {
                    old.setOptions(req.options);
                }

                // The whole modified record is written back in one update call.
                dbManager.update(old);
                TUNIResultUtil.success(success);
            } catch (Exception e) {
                L.e(Utils.TAG, "error: updateAIAssistantInfo e=" + e);
                TUNIResultUtil.error(fail, TUNIPluginError.BizKIT_AI_ASSISTANT_DB_ERROR, e.toString());
            }
        });
    }
}
