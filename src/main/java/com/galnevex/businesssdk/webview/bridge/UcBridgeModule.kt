/*
 * Serves two H5 calls, one for the UC player and one for the UC pay page. handleCall requires a
 * callback and dispatches on the method name. Each handler turns the JSON params into a request
 * for UcActionManager, then answers the callback with a success map. Unlisted method names and a
 * pay request without albumId get error 1004, and exceptions are reported through
 * BridgeErrorReporter with code 1000.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.google.gson.Gson
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.bridge.LogMessageFormatter
import com.galnevex.businesssdk.service.PlayerRequestData
import com.galnevex.businesssdk.service.UcActionManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

/**
 * UC JSBridge 模块
 * 处理 UC 播放器与支付页面相关的 H5 交互
 */
internal class UcBridgeModule(private val webView: IWebView) : JSBridgeModule {
    
    companion object {
        /**
         * Returned by getSupportedMethods, so the when branches in handleCall must stay in step
         * with this list, or a listed name falls through to the 1004 branch.
         */
        private val SUPPORTED_METHODS = listOf(
            "openUcPlayer",    // 打开UC播放器
            "openUcPayPage"    // 打开UC支付页面
        )
    }
    
    private val context: Context = webView.getContext()
    private val gson = Gson()
    
    override fun getModuleName(): String = "UcBridge"
    
    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS
    
    override fun initialize() {
        Logger.d("UcBridgeModule", "UC module initialized")
    }
    
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // Both methods answer only through the callback, so a call without one is logged and
            // dropped, and the page gets no reply.
            if (callback == null) {
                Logger.e("UcBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }
            
            when (methodName) {
                "openUcPlayer" -> handleOpenUcPlayer(params, callback)
                "openUcPayPage" -> handleOpenUcPayPage(params, callback)
                else -> {
                    callback.onError(1004, "不支持的方法: $methodName")
                }
            }
        } catch (e: Exception) {
            Logger.e("UcBridgeModule", "Method call failed: $methodName", e)
            if (callback != null) {
                // This is reached for exceptions outside the handlers' own try blocks, for example
                // one thrown by the onError call for an unknown method. Code 1000 marks a failure,
                // whereas 1004 marks bad input.
                BridgeErrorReporter.report(e, StringBuilderFactory.create("方法调用失败: "), callback, 1000)
            }
        }
    }
    
    /**
     * 参数解析方法
     */
    private fun parsePlayerData(params: JSONObject): PlayerRequestData {
        // The whole params object is turned back into text and mapped by Gson onto
        // PlayerRequestData. The page therefore sends album, track and breakSecond at top level,
        // and Gson does not set fields that are missing from the JSON.
        return gson.fromJson(params.toString(), PlayerRequestData::class.java)
    }
    
    private fun handleOpenUcPlayer(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UcBridgeModule", "openUcPlayer被调用: $params")
        
        try {
            // 解析参数（直接是PlayerRequestData，没有data包装）
            val data = parsePlayerData(params)
            
            // album and track are optional, and each is logged only when present.
            data.album?.let { album ->
                Logger.d("UcBridgeModule", "Album解析: albumId=${album.albumId}, title=${album.title}, payType=${album.payType}, trackCount=${album.trackCount}, announcer=${album.announcer?.nickname}, payInfo price=${album.payInfo?.price}")
            }
            
            data.track?.let { track ->
                Logger.d("UcBridgeModule", "Track解析: trackId=${track.trackId}, title=${track.title}, duration=${track.duration}, isAuthorized=${track.isAuthorized}")
            }
            
            // 记录breakSecond
            Logger.d("UcBridgeModule", "breakSecond=${data.breakSecond}")
            
            UcActionManager.notifyUcPlayerRequest(data)
            // Success only means the request reached UcActionManager without throwing.
            callback.onSuccess(mapOf("success" to true))
            
        } catch (e: Exception) {
            BridgeErrorReporter.report(e, LogMessageFormatter.format("UcBridgeModule", "打开UC播放器失败", e, "打开UC播放器失败: "), callback, 1000)
        }
    }
    
    private fun handleOpenUcPayPage(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UcBridgeModule", "openUcPayPage被调用: $params")
        
        try {
            // A missing key yields the default empty string, so both {} and {"albumId":""} end in
            // error 1004.
            val albumId = params.optString("albumId", "")
            if (albumId.isEmpty()) {
                callback.onError(1004, "albumId不能为空")
                return
            }
            
            UcActionManager.notifyUcPayRequested(albumId)
            callback.onSuccess(mapOf("success" to true))
            
        } catch (e: Exception) {
            BridgeErrorReporter.report(e, LogMessageFormatter.format("UcBridgeModule", "打开UC支付页面失败", e, "打开UC支付页面失败: "), callback, 1000)
        }
    }
    
    override fun release() {
        Logger.d("UcBridgeModule", "UC module released")
    }
}
