/*
 * Builds and routes JSON-RPC style messages between the app and a remote debugging IDE. Most
 * outgoing calls wrap a method string from IDEMethodType, a JSONObject payload and a description
 * in a SocketRequest. They then hand it to IDEMessageService.INSTANCE.sendMessage, which may take
 * a callback for the reply. The console, DOM, network and post-event senders skip that service:
 * they serialize with fastjson, add MqttClientService.wsToken themselves and write the string
 * straight to MqttClientService. Replies to IDE requests go back as SocketResponse objects keyed
 * by the IDE's callback id, and incoming requests are dispatched by method string to the IDeal
 * handler held in ClientMethodType.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl

import android.annotation.SuppressLint
import android.os.Build

import androidx.annotation.Keep

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.ide.Error
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketResponse
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDE2SocketRequest
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDEBasicParamsBean
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDEMiniAppPackageBean
import com.zenlanex.smart.gzlminiapp.ide.callback.IGZLRPCCallback
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientCallDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientCallRNApiDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientCloseConnectDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientDomChange2Deal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientDomChangeDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientGetDeviceInfoDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientHotReload2Deal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientHotReloadDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientInvokeDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientMainEventDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientOnServiceJSLoadedDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientSubscribeRNEventDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.ClientUnsubscribeRNEventDeal
import com.zenlanex.smart.gzlminiapp.ide.impl.deal.IDeal
import com.zenlanex.smart.gzlminiapp.ide.mqtt.IDEMessageService
import com.zenlanex.smart.gzlminiapp.ide.mqtt.MqttClientService
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.api.MicroContext

import kotlin.jvm.JvmStatic

/**
 * 1. A Request method is sent by the client and needs to be responded by the server (that is, executed by the server);
 * 2. A Response is the result of a Request made by the server to the client;
 * 3. If it is a Notification type, it does not care about the execution result, that is, it is expected to return Ack.
 */
@SuppressLint("all")
object JsonRPC2 {
    //region Constant Enumeration Class
    @Keep
    enum class IDEMethodType(val method: String, val desc: String) {
        /**
         * Each method string is the wire "method" value sent to the IDE. Many senders below also
         * reuse desc as the request's description, so editing desc changes what those requests
         * carry.
         */
        IDE_StartUp("IDE.StartUp", "Start debugger"),
        IDE_Invoke("IDE.Invoke", "Triggers a logical layer event"),
        IDE_InjectAppServiceJS("IDE.InjectAppServiceJS", "Informs the ide to inject logical layer code"),
        IDE_Evaluate("IDE.Evaluate", "Execute code logic in the logical layer"),
        IDE_SetInspectedPage(
            "IDE.SetInspectedPage",
            "Set up the target page (dom listening), if it is a new page, make sure to execute the setup function first, then call IDE.SetInspectedPage"
        ),
        IDE_GlobalEvent("IDE.GlobalEvent", "Global event sending"),
        IDE_CloseConnect("IDE.CloseConnect", "The app actively closes the connection"),
        IDE_EventChannel("IDE.EventChannel", "Universal event channel"),

        IDE_GetBasicParams("IDE.GetBasicParams", "Gets the current version of jssdk used by the ide"),
        IDE_GetMiniAppPackage("IDE.GetMiniAppPackage", "The APP tells the IDE the container version"),
        IDE_DomChange("IDE.DomChange", "The APP informs the Dom of the update"),
        IDE_2_POSTEVENT("IDE.2.PostEvent", "The APP tells the IDE that event"),
        IDE_TriggerCallback("IDE.TriggerCallback", "The APP tells the IDE that it needs to fire a method with the specified ID"),
        IDE_Console("IDE.Console", "Widget console print notification IDE"),
        IDE_Network("IDE.Network", "Widget Network calls notify the IDE"),
        IDE_2_GetMiniAppPackage("IDE.2.GetMiniAppPackage", "The IDE tells the APP MiniApp Info"),
    }

    /**
     * Maps each incoming IDE method string to its handler. Each enum constant builds its handler
     * once, so one IDeal instance serves every dispatch of that method for the life of the
     * process. Client_DomChange and Client_2_DomChange share a description but are told apart only
     * by their method strings.
     */
    @Keep
    enum class ClientMethodType(val method: String, val deal: IDeal, val desc: String) {
        Client_Invoke("Client.Invoke", ClientInvokeDeal(), "Triggers a view-level event"),
        Client_Call("Client.Call", ClientCallDeal(), "Call client capability"),
        Client_GetDeviceInfo("Client.GetDeviceInfo", ClientGetDeviceInfoDeal(), "Get mobile device information"),
        Client_CloseConnect("Client.CloseConnect", ClientCloseConnectDeal(), "The user closes the connection in the IDE"),
        Client_OnServiceJSLoaded("Client.OnServiceJSLoaded", ClientOnServiceJSLoadedDeal(), "Logical layer app_service.json is loaded"),
        Client_DomChange("Client.DomChange", ClientDomChangeDeal(), "The IDE informs the APP Dom of updates"),
        Client_HotReload("Client.HotReload", ClientHotReloadDeal(), "The IDE tells the APP that it needs a hot refresh"),
        Client_2_DomChange("Client.2.DomChange", ClientDomChange2Deal(), "The IDE informs the APP Dom of updates"),
        Client_2_MainEvent("Client.2.MainEvent", ClientMainEventDeal(), "The IDE tells the APP that invoke framework event"),
        Client_2_HotReload("Client.2.HotReload", ClientHotReload2Deal(), "The IDE tells the APP that it needs a hot refresh"),
        Client_CallRNApi("Client.CallRNApi", ClientCallRNApiDeal(), "The IDE tells the APP to call RN's API"),
        Client_SubscribeRNEvent("Client.SubscribeRNEvent", ClientSubscribeRNEventDeal(), "Once the client receives the subscription, it should continuously push the specified events to the IDE (via IDE.rnevent)."),
        Client_UnsubscribeRNEvent("Client.UnsubscribeRNEvent", ClientUnsubscribeRNEventDeal(), "When the client receives this message, it stops pushing the specified event to the IDE")
    }
    //endregion


    //region The application receives websocket-related messages
    /**
     * Responds to the IDE with the result of an API call for the given callbackId.
     */
    @JvmStatic
    fun responseApiResultCallback(error: Error?, data: String?, callBackId: String?) {
        // The IDE matches this reply to its request by callBackId. Data and error are passed as
        // given, so either may be null.
        val response = SocketResponse(data, error, callBackId)
        IDEMessageService.INSTANCE.responseMessage(response)
    }

    @JvmStatic
    fun responseHotReload(callBackId: String?) {
        // A bare acknowledgement: no data and no error, only the callback id, so the IDE learns
        // the hot reload request was handled.
        val response = SocketResponse(null, null, callBackId)
        IDEMessageService.INSTANCE.responseMessage(response)
    }

    /**
     * Responds to the IDE with the mobile device information
     */
    @JvmStatic
    fun responseMobileDeviceInfo(callBackId: String?) {
        // There is no try/catch here, so any exception from the package lookup reaches the caller
        // and no response is sent.
        val packageManager = GZLMiniAppUtil.getApplication().packageManager
        val packageInfo = packageManager.getPackageInfo(GZLMiniAppUtil.getApplication().packageName, 0)
        val map = JSONObject()
        map["deviceName"] = Build.DEVICE
        map["deviceModel"] = Build.MODEL
        // Joins the release name and API level, e.g. release "13" with SDK 33 gives "13 / 33".
        map["systemVersion"] = Build.VERSION.RELEASE + " / " + Build.VERSION.SDK_INT
        // The safe call leaves appName null when applicationInfo is absent instead of throwing.
        map["appName"] = packageInfo.applicationInfo?.loadLabel(packageManager)
        map["appVersion"] = packageInfo.versionName
        map["containerVersion"] = GZLMiniAppVersion.getContainerVersion()
        // A fixed literal, not read from the build or from GZLMiniAppVersion like
        // containerVersion.
        map["remoteDebugVersion"] = "0.2.1"
        val response = SocketResponse(map, null, callBackId)
        IDEMessageService.INSTANCE.responseMessage(response)
    }

    @JvmStatic
    fun responseWebViewCallBack(callBackId: String?, result: Any?) {
        // The result is passed through untouched, whatever its type, with no error.
        val response = SocketResponse(result, null, callBackId)
        IDEMessageService.INSTANCE.responseMessage(response)
    }

    //endregion

    //region The application sends messages to the IDE

    /**
     * The App client sends messages to the ide
     */
    @JvmStatic
    fun sendAppCloseSocketMessage(type: Int, callback: IGZLResultCallback2<Any>?) {
        // The payload is just {"type": type}. The IDE's reply, if any, reaches the caller through
        // the callback.
        val json = JSONObject()
        json["type"] = type
        val socketRequest = SocketRequest(IDEMethodType.IDE_CloseConnect.method, json, IDEMethodType.IDE_CloseConnect.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    /**
     * Informs the IDE to inject the logical layer code
     */
    @JvmStatic
    fun sendAppServiceJS(callback: IGZLResultCallback2<Any>?) {
        // Only an alias; the request and callback handling are the same as
        // sendInjectAppServiceEvent.
        sendInjectAppServiceEvent(callback)
    }

    /**
     * Console print prompt
     */
    @JvmStatic
    fun sendConsoleMessage(consoleJS: String?) {
        val json = JSONObject()
        json["console"] = consoleJS
        val socketRequest = SocketRequest(IDEMethodType.IDE_Console.method, json, "Send console print messages to the IDE")
        // These direct sends register no callback, so nothing routes a reply back here. The token
        // must be set by hand because IDEMessageService is bypassed.
        socketRequest.token = MqttClientService.wsToken
        val requestJson = JSON.toJSONString(socketRequest)
        // Logs the full console text on every call, so large console output is logged in full.
        GZLLog.i(IDEConstants.TAG_IDE + " Console ", "----- $consoleJS")
        MqttClientService.getInstance().sendMessage(requestJson)
    }

    /**
     * Sends constant information to the widget layer
     */
    @JvmStatic
    fun sendConstantsInfo(js: String?, callback: IGZLResultCallback2<Any>?) {
        // Uses the before-framework-injected timing, so the IDE is asked to run the code ahead of
        // the page framework.
        sendJsCodeBefore(js, callback, "inject constant info")
    }

    /**
     * The App sends debug information to the IDE
     */
    @JvmStatic
    fun sendDebugInfoJS(js: String?, callback: IGZLResultCallback2<Any>?) {
        sendJsCodeAfter(js, callback, "inject debug info")
    }

    /**
     * The App sends a message to the IDE: DOM message
     */
    @JvmStatic
    fun sendDomMessage(message: String) {
        // The message must be a JSON object string; fastjson throws on invalid text, and unlike
        // sendNetworkMessage nothing here catches it.
        val socketRequest = SocketRequest(IDEMethodType.IDE_DomChange.method, JSON.parseObject(message), "Send a dom message to the IDE")
        socketRequest.token = MqttClientService.wsToken
        val requestJson = JSON.toJSONString(socketRequest)
        GZLLog.i(IDEConstants.TAG_IDE + " DOM ", "----- $message")
        MqttClientService.getInstance().sendMessage(requestJson)
    }

    /**
     * Global Event Bus
     */
    @JvmStatic
    fun sendEventBusMessage(eventName: String?, data: String?, taskId: String?, callback: IGZLResultCallback2<Any>?) {
        val json = JSONObject()
        // Only non-null fields are added, e.g. eventName "x" with null data and taskId gives
        // {"eventName":"x"}.
        eventName?.let { json["eventName"] = it }
        data?.let { json["data"] = it }
        taskId?.let { json["taskId"] = it }
        val socketRequest = SocketRequest(IDEMethodType.IDE_GlobalEvent.method, json, IDEMethodType.IDE_GlobalEvent.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    /**
     * Event channel
     */
    @JvmStatic
    fun sendEventChannel(args: Map<String, Any>?, callback: IGZLResultCallback2<Any>?) {
        // Round-trips the map through a JSON string to get a JSONObject payload. The description
        // appends the map's toString, so the whole argument map also travels in the description.
        val socketRequest = SocketRequest(IDEMethodType.IDE_EventChannel.method, JSON.parseObject(JSON.toJSONString(args)), IDEMethodType.IDE_EventChannel.desc + " " + args)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    @JvmStatic
    fun sendGetBasicParams(callback: IGZLResultCallback2<Any>?) {
        // Carries no params; everything needed comes back in the IDE's reply.
        val socketRequest = SocketRequest(IDEMethodType.IDE_GetBasicParams.method, null, IDEMethodType.IDE_GetBasicParams.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    /**
     * Typed overload that adapts the raw callback: a success needs a SocketResponse, whose result
     * field is turned to a string and parsed into GZLIDEBasicParamsBean. Any other success value
     * is reported as a failure.
     */
    @JvmStatic
    fun sendGetBasicParams(callback : IGZLRPCCallback<GZLIDEBasicParamsBean>) {
        sendGetBasicParams(object : IGZLResultCallback2<Any> {
            override fun onFail(result: Any?) {
                // A null failure value becomes an empty message rather than the text "null".
                callback.onFail(result?.toString() ?: "")
            }

            override fun onSuccess(result: Any?) {
                if (result != null && result is SocketResponse) {
                    callback.onSuccess(JSON.parseObject(result.result.toString(), GZLIDEBasicParamsBean::class.java))
                }else {
                    callback.onFail("result is null or result is not SocketResponse")
                }
            }
        })
    }

    /**
     * The APP tells the IDE the container version
     */
    @JvmStatic
    fun sendGetMiniAppPackage(callback: IGZLResultCallback2<Any>?) {
        // Sends no payload, like the other bare getters here; the reply arrives through the raw
        // callback unchanged.
        val socketRequest = SocketRequest(IDEMethodType.IDE_GetMiniAppPackage.method, null, IDEMethodType.IDE_GetMiniAppPackage.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    /**
     * The APP tells the IDE that the container is started
     */
    @JvmStatic
    fun sendIdeStartUpEvent(callback: IGZLResultCallback2<Any>?) {
        // Sends no payload; the IDE's answer reaches the caller only through the optional
        // callback.
        val socketRequest = SocketRequest(IDEMethodType.IDE_StartUp.method, null, IDEMethodType.IDE_StartUp.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    /**
     * Initialize the message of the IDE logic layer constant data
     */
    @JvmStatic
    fun sendInitGZLConstantsMessage(js: String?, callback: IGZLResultCallback2<Any>?) {
        // Same timing as sendConstantsInfo; only the description text differs.
        sendJsCodeBefore(js, callback, "Initializes the idea logical layer constant data sendInitGZLConstantsMessage")
    }

    /**
     * Informs the IDE to inject the logical layer code
     */
    @JvmStatic
    fun sendInjectAppServiceEvent(callback: IGZLResultCallback2<Any>?) {
        val socketRequest = SocketRequest(IDEMethodType.IDE_InjectAppServiceJS.method, null, IDEMethodType.IDE_InjectAppServiceJS.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    @JvmStatic
    fun sendInvokeMessageByCallbackId(data: String?, callBackId: Int?, callback: IGZLResultCallback2<Any>?) {
        // The data string becomes the request's params as a parsed JSON object, so it must hold
        // JSON object text.
        val socketRequest = SocketRequest(IDEMethodType.IDE_Invoke.method, JSON.parseObject(data), IDEMethodType.IDE_Invoke.desc)
        // The id is set as a string; a null callBackId becomes the text "null", while 7 becomes
        // "7".
        socketRequest.id = callBackId.toString()
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    /**
     * Sends js after the page framework is injected
     */
    @JvmStatic
    fun sendJsCodeAfter(js: String?, callback: IGZLResultCallback2<Any>?, desc: String?) {
        // The timing string tells the IDE to run the code once the page framework has been
        // injected.
        sendJsCode(js, "after-framework-injected", callback, desc)
    }

    /**
     * Sends js code immediately
     */
    @JvmStatic
    fun sendJsCodeNow(js: String?, callback: IGZLResultCallback2<Any>?, desc: String?) {
        // The timing string asks for the code to run at once, with no wait on framework injection.
        sendJsCode(js, "immediately", callback, desc)
    }

    /**
     * Sends mini app information to the IDE Widget layer
     */
    @JvmStatic
    fun sendMiniAppInfo(js: String?, callback: IGZLResultCallback2<Any>?) {
        // Uses the before-framework-injected timing, like the constants senders.
        sendJsCodeBefore(js, callback, "inject miniAppInfo")
    }

    /**
     * Widget Network call notification
     */
    @JvmStatic
    fun sendNetworkMessage(data: String?) {
        try {
            // Parsing, serialization and sending all sit inside the try, so bad network JSON or a
            // send error is printed and never reaches the caller.
            val socketRequest = SocketRequest(IDEMethodType.IDE_Network.method, JSON.parseObject(data), "Send Network data to IDE")
            socketRequest.token = MqttClientService.wsToken
            val requestJson = JSON.toJSONString(socketRequest)
            GZLLog.i(IDEConstants.TAG_IDE + " Network ", "----- $data")
            MqttClientService.getInstance().sendMessage(requestJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * App Client sends Event Message
     */
    @JvmStatic
    fun sendPostEvent(message: String) {
        // Unlike sendDomMessage, the message string is handed to GZLIDE2SocketRequest as is,
        // without being parsed into a JSONObject first.
        val socketRequest = GZLIDE2SocketRequest(IDEMethodType.IDE_2_POSTEVENT.method, message, "Send a message to the IDE")
        socketRequest.token = MqttClientService.wsToken
        val requestJson = JSON.toJSONString(socketRequest)
        GZLLog.i(IDEConstants.TAG_IDE + " IDE.2.PostEvent ", "----- $message")
        MqttClientService.getInstance().sendMessage(requestJson)
    }

    /**
     * Tells the IDE which page is to be inspected
     */
    @JvmStatic
    fun sendSetInspectedPage(pageId: String?, callback: IGZLResultCallback2<Any>?) {
        val json = JSONObject()
        // A null pageId yields an empty {} payload instead of a null field.
        pageId?.let { json["pageId"] = it }
        val socketRequest = SocketRequest(IDEMethodType.IDE_SetInspectedPage.method, json, IDEMethodType.IDE_SetInspectedPage.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)
    }

    @JvmStatic
    fun sendWebViewId_100() {
        // Initializes window.__webviewId__ = miniAppCount + 1 for incoming dom messages
        val currentId = GZLConstants.miniAppCount + 1
        GZLLog.i("GZL_PRELOAD_IDE", "[PAGE_ID_BINDING] IDE pageId: $currentId")
        // With miniAppCount 2 the code sent is "window.__webviewId__ = 3", using
        // before-framework-injected timing and no callback.
        sendJsCodeBefore("window.__webviewId__ = $currentId", null, "inject __webviewId__ = $currentId")
    }

    /***
     * The APP tells the IDE that it needs to fire a method with the specified ID
     * data：{callbackId:1,params:''}
     */
    @JvmStatic
    fun triggerCallbackForRNApi(id: Int, paramsStr: String?) {
        try {
            // The request, including JSON.parse of paramsStr, is built before the id check, so
            // invalid params text throws even for skipped ids. Any such exception is caught below,
            // and a null paramsStr sends params as null.
            val socketRequest = SocketRequest(IDEMethodType.IDE_TriggerCallback.method, JSONObject().apply {
                put("callbackId", id)
                put("params", if (paramsStr == null) null else JSON.parse(paramsStr))
            }, "notification IDE trigger id: $id function")
            // Negative ids are never sent, e.g. id -1 is logged and dropped.
            if (id < 0) {
                GZLLog.e("RNAPI", "Current callbackId => $id , skip...")
                return
            }
            // No callback is passed, so the IDE's reply to this notification is not delivered to
            // any caller.
            IDEMessageService.INSTANCE.sendMessage(socketRequest, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region The IDE receives messages sent by the client
    /**
     * Dispatches a request from the IDE to the matching client handler
     */
    fun dealSocketRequestMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        // Scans every constant for a matching method string, and lastOrNull means the last match
        // would win if two shared one. An unknown method matches nothing and is dropped silently.
        // miniApp and environment reach the handler as given, possibly null.
        ClientMethodType.values().lastOrNull { it.method == socketRequest.method }
            ?.also { it.deal.dealMessage(miniApp, socketRequest, environment) }
    }
    //endregion

    // Requests the mini app package information from the IDE
    fun sendGetMiniAppPackage2(callback: IGZLRPCCallback<GZLIDEMiniAppPackageBean>) {
        // Sends the current language as langKey, read through GZLWrapper from the MicroContext
        // application, with the IDE.2.GetMiniAppPackage method.
        val socketRequest = SocketRequest(
            IDEMethodType.IDE_2_GetMiniAppPackage.method, JSONObject().apply { put("langKey", GZLWrapper.getLang(MicroContext.getApplication())) }, IDEMethodType.IDE_GetMiniAppPackage.desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, object : IGZLResultCallback2<Any> {
            override fun onFail(result: Any?) {
                callback.onFail(result?.toString() ?: "")
            }

            override fun onSuccess(result: Any?) {
                if (result != null && result is SocketResponse) {
                    // Same adapter as the typed sendGetBasicParams: the SocketResponse result is
                    // stringified and parsed, here into GZLIDEMiniAppPackageBean.
                    callback.onSuccess(JSON.parseObject(result.result.toString(), GZLIDEMiniAppPackageBean::class.java))
                }else {
                    callback.onFail("result is null or result is not SocketResponse")
                }
            }
        })
    }

    /**
     * Every JS helper funnels here as an IDE.Evaluate request. For example, sendJsCodeNow("1+1",
     * ...) sends {"code":"1+1","type":"immediately"}.
     */
    fun sendJsCode(js: String?, type: String?, callback: IGZLResultCallback2<Any>?, desc: String?) {
        val json = JSONObject()
        // A null script is sent as empty code rather than being omitted.
        json["code"] = js ?: ""
        json["type"] = type
        val socketRequest = SocketRequest(IDEMethodType.IDE_Evaluate.method, json, desc)
        IDEMessageService.INSTANCE.sendMessage(socketRequest, callback)

    }

    /**
     * Shared by the constants, mini app info and __webviewId__ senders, so all of them ask for
     * their code before the page framework is injected.
     */
    fun sendJsCodeBefore(js: String?, callback: IGZLResultCallback2<Any>?, desc: String?) {
        sendJsCode(js, "before-framework-injected", callback, desc)
    }
}
