/*
 * Exposes utility actions to H5 pages through the bridge manager: copying text to the clipboard,
 * reading device info, showing a toast, and reading third-party parameters. The clipboard,
 * device-info and toast methods launch a coroutine on bridgeManager.coroutineScope and return at
 * once, so their callbacks fire later. They switch to the main dispatcher for UI work and to the
 * IO dispatcher for device info. The third-party reads run synchronously on the caller's thread.
 * Each method that takes a callback ends in either onSuccess or onError, with error text built by
 * ExceptionMessageFormatter.format from a Chinese prefix.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.service.ThirdPartyParamsManager
import com.galnevex.businesssdk.utils.DeviceUtils
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * FragmentDialog工具类桥接处理类
 * 提供工具类功能的H5桥接能力，包括设备信息获取、剪切板操作、Toast提示和第三方参数获取
 * 
 * H5调用示例：
 * 
 * // 复制到剪切板
 * const copyResult = await HaobaiBridge.callNativeMethod('copyToClipboard', {
 *   text: '要复制的文本内容'
 * });
 * if (copyResult.success) {
 *   console.log('复制成功');
 * }
 * 
 * // 获取设备信息
 * const deviceResult = await HaobaiBridge.callNativeMethod('getDeviceInfo');
 * if (deviceResult.success) {
 *   console.log('设备信息', deviceResult.data);
 * }
 * 
 */
class FragmentUtilBridge(
    private val context: Context,
    private val bridgeManager: HaobaiBridgeManager
) {

    companion object {
        /**
         * Log tag used by the clipboard, device-info and third-party methods.
         */
        private const val TAG = "FragmentUtilBridge"
    }
    
    /**
     * 复制到剪切板
     * @param text 要复制的文本
     * @param callback 回调
     */
    fun copyToClipboard(
        text: String,
        callback: FragmentCallback<Boolean>? = null
    ) {
        // The callback is optional, so with a null callback a failure is only visible in the log.
        bridgeManager.coroutineScope.launch {
                    try {
                        // Only the clipboard work runs on the main dispatcher; the event and the
                        // callback run on whatever dispatcher the scope uses.
                        withContext(Dispatchers.Main) {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The first argument is the clip label; the copied content is the text
                            // parameter.
                            val clip = ClipData.newPlainText("text", text)
                            clipboard.setPrimaryClip(clip)
                        }
                        
                        // 通知H5剪切板内容已变更
                        bridgeManager.notifyEvent("onCopiedToClipboard", text)
                        // Success is reported after notifyEvent, so a throw from notifyEvent turns
                        // into onError even though the text was already copied.
                        callback?.onSuccess(true)
                    } catch (e: Exception) {
                // Catches failures from the service lookup, the cast, setPrimaryClip or
                // notifyEvent alike.
                Logger.e(TAG, "复制到剪切板失败", e)
                        callback?.onError(ExceptionMessageFormatter.format(e, StringBuilderFactory.create("复制到剪切板失败: ")))
                    }
                }
            }
    
    /**
     * 获取设备信息
     * @param callback 回调
     */
    fun getDeviceInfo(
        callback: FragmentCallback<Map<String, Any>>
    ) {
        bridgeManager.coroutineScope.launch {
                    try {
                        // 在IO线程上收集设备信息，避免阻塞主线程
                        val deviceData = withContext(Dispatchers.IO) {
                            DeviceUtils.getDeviceInfo()
                        }
                        // Runs after the switch back from IO, so the callback is not invoked on an
                        // IO thread.
                        callback.onSuccess(deviceData)
                    } catch (e: Exception) {
                        Logger.e(TAG, "获取设备信息失败", e)
                        val errorMessage = StringBuilderFactory.create("获取设备信息失败: ")
                        callback.onError(ExceptionMessageFormatter.format(e, errorMessage))
                    }
                }
            }
    
    /**
     * 获取第三方所有参数
     * @param callback 回调
     */
    fun getThirdPartyParams(
        callback: FragmentCallback<Map<String, String?>>
    ) {
        // No coroutine here: the params are read and the callback is invoked on the caller's
        // thread before the method returns.
        try {
            val params = ThirdPartyParamsManager.getAllThirdPartyParams()
            // Values are masked to their last four characters: "abcdef123456" logs as "***3456". A
            // value of four or fewer characters, such as "ab", logs whole as "***ab". Null values
            // stay null.
            Logger.d(TAG, "获取第三方参数: ${params.mapValues { if (it.value != null) "***${it.value!!.takeLast(4)}" else null }}")
            callback.onSuccess(params)
        } catch (e: Exception) {
            // Logs the failure, and its result becomes the prefix for the message that is sent to
            // H5.
            val errorMessage = LogMessageFormatter.logError(TAG, "获取第三方参数失败", e, "获取第三方参数失败: ")
            callback.onError(ExceptionMessageFormatter.format(e, errorMessage))
            }
        }
    
    /**
     * 获取第三方ctei参数
     * @param callback 回调
     */
    fun getThirdPartyCtei(
        callback: FragmentCallback<String>
    ) {
        try {
            val ctei = ThirdPartyParamsManager.thirdPartyCtei
            Logger.d(TAG, "获取第三方ctei参数: ${if (ctei != null) "***${ctei.takeLast(4)}" else "null"}")
            // A null ctei is passed to onSuccess as is, not reported through onError.
            callback.onSuccess(ctei)
        } catch (e: Exception) {
            val errorMessage = LogMessageFormatter.logError(TAG, "获取第三方ctei参数失败", e, "获取第三方ctei参数失败: ")
            callback.onError(ExceptionMessageFormatter.format(e, errorMessage))
            }
        }
    
    /**
     * 获取第三方用户ID
     * @param callback 回调
     */
    fun getThirdPartyUserId(
        callback: FragmentCallback<String>
    ) {
        try {
            val userId = ThirdPartyParamsManager.thirdPartyUserId
            Logger.d(TAG, "获取第三方用户ID: ${if (userId != null) "***${userId.takeLast(4)}" else "null"}")
            // As with ctei, a missing user ID reaches onSuccess as null.
            callback.onSuccess(userId)
        } catch (e: Exception) {
            val errorMessage = LogMessageFormatter.logError(TAG, "获取第三方用户ID失败", e, "获取第三方用户ID失败: ")
            callback.onError(ExceptionMessageFormatter.format(e, errorMessage))
            }
        }
    
    /**
     * 释放资源
     */
    fun release() {
        // Only logs. Coroutines already launched on the bridge manager's scope are not cancelled
        // here.
        Logger.d("FragmentUtilBridge", "FragmentUtilBridge已释放")
    }

    /**
     * 初始化
     */
    fun initialize() {
        // Only logs. None of the shown methods depends on it being called first.
        Logger.d("FragmentUtilBridge", "FragmentUtilBridge初始化完成")
    }

    /**
     * 显示Toast消息
     * @param message 要显示的消息内容
     * @param callback 回调
     */
    fun showToast(
        message: String,
        callback: FragmentCallback<Boolean>? = null
    ) {
        bridgeManager.coroutineScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    // Toast.makeText needs a Looper thread, hence the main dispatcher.
                    // LENGTH_SHORT is fixed and cannot be chosen by H5.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                // True means the toast was shown without an exception, not that the user saw it.
                callback?.onSuccess(true)
            } catch (e: Exception) {
                Logger.e("FragmentUtilBridge", "显示Toast失败", e)
                callback?.onError(ExceptionMessageFormatter.format(e, StringBuilderFactory.create("显示Toast失败: ")))
            }
        }
    }
}
