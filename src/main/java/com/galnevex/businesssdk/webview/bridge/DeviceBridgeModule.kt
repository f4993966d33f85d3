/*
 * Exposes a bridge module named DeviceBridge that lets page script ask the host to open the player
 * or an album detail page. Calls enter through handleCall, which requires a callback, picks a
 * handler by method name and hands the request to CommonActionManager. Each handler answers with a
 * map holding success=true, or sends its failure to BridgeErrorReporter. Player parameters become
 * PlayerRequestData by passing the JSON text through Gson. Initialize and release only log.
 */
package com.galnevex.businesssdk.webview.bridge

import com.google.gson.Gson
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.bridge.LogMessageFormatter
import com.galnevex.businesssdk.service.CommonActionManager
import com.galnevex.businesssdk.service.PlayerRequestData
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

class DeviceBridgeModule(private val webView: IWebView) : JSBridgeModule {

    private val context = webView.getContext()
    /**
     * One Gson instance is kept per module and reused by every parsePlayerData call.
     */
    private val gson = Gson()

    companion object {
        // These are the names reported as supported; the when in handleCall must list the same
        // names, or callers get error 1004.
        private val SUPPORTED_METHODS = listOf(
            "openPlayer",
            "openAlbumDetail"
        )
    }

    override fun getModuleName(): String = "DeviceBridge"

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // Without a callback there is no way to report a result, so the call is logged and
            // dropped with no reply to the page.
            if (callback == null) {
                Logger.e("DeviceBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }

            // An unknown name is answered with error code 1004, the same code used for a missing
            // albumId.
            when (methodName) {
                "openPlayer" -> handleOpenPlayer(params, callback)
                "openAlbumDetail" -> handleOpenAlbumDetail(params, callback)
                else -> callback.onError(
                    1004,
                    "不支持的方法: $methodName"
                )
            }
        } catch (e: Exception) {
            // Exceptions that escape dispatch are logged and reported with code 1000 and the
            // prefix built below.
            Logger.e("DeviceBridgeModule", "Method call failed: $methodName", e)
            callback?.let {
                val errorMessage = StringBuilderFactory.create("方法调用失败: ")
                BridgeErrorReporter.report(e, errorMessage, it, 1000)
            }
        }
    }

    private fun handleOpenPlayer(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("DeviceBridgeModule", "openPlayer被调用: $params")
        try {
            // Gson fills PlayerRequestData from the parameter JSON; keys the page leaves out leave
            // album and track null, which is why the logging below is guarded.
            val playerData = parsePlayerData(params)
            
            playerData.album?.let { album ->
                Logger.d("DeviceBridgeModule", "Album解析: " +
                    "albumId=${album.albumId}, " +
                    "title=${album.title}, " +
                    "payType=${album.payType}, " +
                    "trackCount=${album.trackCount}, " +
                    "announcer=${album.announcer?.nickname}, " +
                    "payInfo price=${album.payInfo?.price}")
            }
            
            playerData.track?.let { track ->
                Logger.d("DeviceBridgeModule", "Track解析: " +
                    "trackId=${track.trackId}, " +
                    "title=${track.title}, " +
                    "duration=${track.duration}, " +
                    "isAuthorized=${track.isAuthorized}")
            }
            
            Logger.d("DeviceBridgeModule", "breakSecond=${playerData.breakSecond}")
            
            // The request is handed off before the reply, so success only means it was passed on,
            // not that playback started.
            CommonActionManager.notifyPlayerRequest(playerData)
            val result = mapOf(
                "success" to true
            )
            callback.onSuccess(result)
        } catch (e: Exception) {
            val errorMessage = LogMessageFormatter.logAndFormatMessage("DeviceBridgeModule", "打开播放器失败", e, "打开播放器失败: ")
            BridgeErrorReporter.report(e, errorMessage, callback, 1000)
        }
    }

    private fun handleOpenAlbumDetail(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("DeviceBridgeModule", "openAlbumDetail被调用: $params")
        try {
            // A missing albumId key and an empty string both end up as "" and are rejected with
            // 1004 before anything is passed on.
            val albumId = params.optString("albumId", "")

            if (albumId.isEmpty()) {
                callback.onError(1004, "albumId不能为空")
                return
            }

            // 直接通知通用业务管理器请求专辑详情页，H5 只负责提供 albumId
            CommonActionManager.notifyAlbumDetailRequested(albumId)

            callback.onSuccess(mapOf("success" to true))
        } catch (e: Exception) {
            val errorMessage = LogMessageFormatter.logAndFormatMessage("DeviceBridgeModule", "打开专辑详情页失败", e, "打开专辑详情页失败: ")
            BridgeErrorReporter.report(e, errorMessage, callback, 1000)
        }
    }

    /**
     * Converts through the JSON text rather than field by field, so keys in params must match the
     * names Gson binds for PlayerRequestData or those fields stay unset.
     */
    private fun parsePlayerData(params: JSONObject): PlayerRequestData {
        val jsonString = params.toString()
        return gson.fromJson(jsonString, PlayerRequestData::class.java)
    }

    override fun initialize() {
        Logger.d("DeviceBridgeModule", "Device module initialized")
    }

    override fun release() {
        Logger.d("DeviceBridgeModule", "Device module released")
    }
}
