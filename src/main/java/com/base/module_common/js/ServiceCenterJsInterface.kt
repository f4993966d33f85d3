/*
 * Bridges a WebView page and native code in both directions. Methods marked @JavascriptInterface
 * are called by the page; the plain public methods are called by native code and push data back by
 * evaluating window functions in the WebView. Page calls arrive on the WebView's JavaBridge
 * thread, not the main thread, so any work touching the WebView or UI is moved to Dispatchers.Main
 * through the activity's lifecycleScope, or to runOnUiThread. Page requests are forwarded through
 * ARouter navigation, EventBus events, or callbacks the host installs through the setters. The
 * uploading flag is shared by uploadLocalRightUseTimes and refreshLatestRightInfo so that only one
 * upload is in flight.
 */
package com.base.module_common.js

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.base.BaseWebViewActivity
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.model.UserLoginData
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.base.baseus.net.interceptor.OkHttpCacheInterceptor
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.SystemInfoUtils
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.baseus.widget.popwindow.BottomPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.R
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.extension.runSafely
import com.valvodex.model.RightBuyResultBean
import com.valvodex.model.control.ServiceCenterDeviceBean
import com.valvodex.model.control.ai.record.AiAnswerRecordEvent
import com.valvodex.model.control.ai.record.FileDeleteSuccessEvent
import com.valvodex.model.control.ai.record.H5FileDetailLoadFinishEvent
import com.valvodex.model.event.JumpAiEvent
import com.valvodex.model.event.XMLYEnterEvent
import com.valvodex.model.home.AppInfoBean
import com.valvodex.model.home.HomeAllBean
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * @description H5与native交互接口
 */
@SuppressLint("JavascriptInterface")
class ServiceCenterJsInterface(val activity: FragmentActivity, val webView: WebView) {

    /**
     * Set in uploadLocalRightUseTimes just before the host callback is invoked, and cleared in
     * refreshLatestRightInfo. Both run on Dispatchers.Main, so all reads and writes happen on one
     * thread. While it is true, further upload requests from the page are dropped.
     */
    private var uploading = false

    /**
     * @description 打电话
     * @param phone
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startCall(phone: String?) {
        // In a Chinese locale the dialer opens at once. Otherwise the user must first confirm in a
        // bottom popup.
        if (LanguageUtils.isChinese()) {
            dialPhone(phone)
        } else {
            // The popup is UI work, so it is posted to the main thread; this method runs on the
            // bridge thread.
            activity.runOnUiThread { showCallConfirm(this, phone) }
        }
    }


    /**
     * 弹窗版
     */
    private fun showCallConfirm(scji: ServiceCenterJsInterface, phone: String?) {
        // The number is passed as the format argument of the message string, and confirming dials
        // that same number.
        PopWindowUtils.showBottomPopWindow(
            scji.activity,
            scji.activity.getString(R.string.str_call_customer_service_tip),
            scji.activity.getString(R.string.str_phone_numble_tip, phone), object : BottomPopWindow.OnSaveListener {
                override fun onSave() {
                    scji.dialPhone(phone)
                }
            })
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
     */
    fun dialPhone(phone: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phone")
        intent.data = data
        activity.startActivity(intent)
    }

    /**
     * @description 更新权益使用次数
     */
    var useTimesCallback: (((Boolean) -> Unit) -> Unit)? = null
        private set

    /**
     * Ends an upload cycle and reports the state to the page. It is called with 1 when there is no
     * host callback or the callback reported false, and with 0 when it reported true.
     */
    fun refreshLatestRightInfo(appAsyncTimeState:Int){
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Cleared before the finishing check, so the flag cannot stay set just because the
            // activity is closing.
            uploading = false
            // No script is evaluated into a page whose activity is finishing or destroyed.
            if(activity.isFinishing || activity.isDestroyed)return@launch
            Logger.d("${getClassSimpleName()} refreshLatestRightInfo state=$appAsyncTimeState")
            webView.evaluateJavascript("window.refreshLastesRightInfo($appAsyncTimeState)") { }
        }
    }

    /**
     * 上传本地权益使用次数，完成后刷新最新权益信息
     */
    @JavascriptInterface
    fun uploadLocalRightUseTimes() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // A request that arrives while an earlier upload awaits its completion is ignored, not
            // queued.
            if(uploading)return@launch
            Logger.d("${getClassSimpleName()} uploadLocalRightUseTimes")
            // Copied to a local so the null check and the invoke see the same value.
            val synRightUseTimes = useTimesCallback
            // With no host callback, the page is told state 1 right away, and uploading is never
            // set.
            if(synRightUseTimes == null){
                refreshLatestRightInfo(1)
                return@launch
            }
            // Set before invoking, so a second request that arrives before the host answers is
            // dropped. It stays set until the host calls the completion function.
            uploading = true
            // The completion lambda holds this interface only weakly, so a host that keeps the
            // lambda does not keep the interface, its activity or its WebView alive.
            val ref = WeakReference<ServiceCenterJsInterface>(this@ServiceCenterJsInterface)
            // The host gets a completion function. Calling it with true sends 0 to the page;
            // calling it with false sends 1. If this interface has been collected, nothing is
            // sent.
            synRightUseTimes.invoke { value ->
                val jsInterface = ref.get()
                if(jsInterface != null){
                    jsInterface.refreshLatestRightInfo(if(!value) 1 else 0)
                }
            }
        }
    }

    var rightDataCallback:(()-> Unit) ?= null
        private set
    /**
     * H5刷新权益数据回调
     */
    @JavascriptInterface
    fun updateRightData() {
        // Runs the host's refresh callback on the main thread. If no callback is set, this does
        // nothing.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Logger.d("${getClassSimpleName()} updateRightData")
            rightDataCallback?.invoke()
        }
    }

    /**
     * Installs the upload hook used by uploadLocalRightUseTimes. Passing null makes later uploads
     * report state 1 at once.
     */
    fun setRightUseTimesCallBack(callback: (((Boolean) -> Unit) -> Unit)?){
        useTimesCallback = callback
    }

    /**
     * Passing null detaches the refresh hook, so updateRightData becomes a no-op.
     */
    fun setUpdateRightDataCallBack(callback: (() -> Unit)?){
        rightDataCallback = callback
    }

    private var registerCallbackHandler: ((ServiceCenterJsInterface) -> Unit)? = null
    private var unregisterCallbackHandler: (() -> Unit)? = null

    /**
     * H5 asks to be told when a recording's file changes; the handler keeps this interface to tell it.
     */
    @JavascriptInterface
    fun registerCallback() {
        // The handler receives this instance on the main thread. Without a handler the request is
        // ignored.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            registerCallbackHandler?.invoke(this@ServiceCenterJsInterface)
        }
    }

    @JavascriptInterface
    fun unregisterCallback() {
        // Runs the host's unregister handler on the main thread, if one is set.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            unregisterCallbackHandler?.invoke()
        }
    }

    fun setRegisterCallbackHandler(handler: ((ServiceCenterJsInterface) -> Unit)?) {
        registerCallbackHandler = handler
    }

    fun setUnregisterCallbackHandler(handler: (() -> Unit)?) {
        unregisterCallbackHandler = handler
    }

    /**
     *  跳转打开指定url
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun customOpenUrl(url: String) {
        // Opens the URL inside the app's web view route with the toolbar shown. No external
        // browser is involved.
        Logger.d("JavascriptInterface custormOpenUrl url : $url")
        ARouter.getInstance().build("/com/base/module_common/js/WebViewV2Activity")
            .withBoolean("p_webview_is_show_toolbar", true)
            .withString("p_webview_url", url).navigation()
    }

    /**
     * @description 打开浏览器链接
     * @param url
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startBrowserPage(url: String?) {
        // Null or empty URLs are ignored. Otherwise ACTION_VIEW lets the system pick the app that
        // handles the URI.
        runSafely {
            if (!TextUtils.isEmpty(url)) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                activity.startActivity(intent)
            }
        }
    }

    @JavascriptInterface
    fun addTrackingPoints(pageCode: String, eventCode: String?, attributeKey: String?, attributeValue: String?) {
        Logger.d("JavascriptInterface addTrackingPoints pageCode = $pageCode eventCode = $eventCode, attributeKey = $attributeKey, attributeValue = $attributeValue")
        // An event with a null attributeKey is logged but never tracked.
        if (attributeKey != null) {
            QtBuriedPointManager.trackEvent(eventCode, attributeKey, attributeValue, pageCode)
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun getDevices() {
        // Sends an empty string when there are no devices. Otherwise it sends a JSON array of
        // converted devices, delivered through NativeToJs.setDevices rather than a page-named
        // callback.
        val devices = if (UserLoginData.getDevices().isNullOrEmpty()) "" else
            Gson().toJson(switchDeviceData(UserLoginData.getDevices() as MutableList<HomeAllBean.DevicesDTO>))
        setDevices(devices)
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun getDevicesList(action: String) {
        Logger.d("JavascriptInterface getDevicesList action = $action")
        runSafely {
            // Same conversion as getDevices, but it reads PublicDeviceInfoModule and answers
            // through the page function named by action.
            val devices = if (PublicDeviceInfoModule.getInstance().deviceList.isNullOrEmpty()) "" else
                Gson().toJson(switchDeviceData(PublicDeviceInfoModule.getInstance().deviceList as MutableList<HomeAllBean.DevicesDTO>))
            sendJsCallback(action, devices)
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun getAppInfo(action: String) {
        runSafely {
            // The token is sent only for a common login; otherwise the field is an empty string.
            val token = if (UserLoginData.isCommonLogin()) {
                UserLoginData.getLoginToken()
            } else ""
            val appInfoBean = AppInfoBean(
                token,
                "1",
                NetWorkHeaderParamUtils.getAppVersionName(),
                SystemInfoUtils.getLanguage(),
                SystemInfoUtils.getSystemVersion(),
                OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getDeviceBrand()),
                OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getSystemModel()),
                NetWorkHeaderParamUtils.getChannel()
            )
            // Brand and model are passed through filterChineseValue before serialization.
            val jsonString = Gson().toJson(appInfoBean)
            Logger.d("JavascriptInterface getAppInfo action = $action, jsonString = $jsonString")
            sendJsCallback(action, jsonString)
        }
    }

    fun onAppDeviceStatusChange() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // A bare notification with no payload; the page is expected to query the device list
            // again itself.
            webView?.evaluateJavascript("window.onAppDeviceStatusChange()") { }
        }
    }

    fun sendJsCallback(action: String, value: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The value is run through Gson, so it becomes a quoted, escaped JS string literal,
            // while action is inserted unquoted as the function name. For example, action cb and
            // value {"a":1} produce window.cb("{\"a\":1}"), so the page receives a string it must
            // parse itself.
            webView?.evaluateJavascript("window.$action(${Gson().toJson(value)})") { }
        }
    }

    fun setDevices(jsonString: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Uses the same Gson quoting as sendJsCallback, so the page receives the JSON as a
            // string.
            webView?.evaluateJavascript("javascript:NativeToJs.setDevices(${Gson().toJson(jsonString)})") { }
        }
    }

    /** Hands one power-bank data frame (as read from the device) to the page. */
    fun sendPowerBankData(data: String?) {
        // A null frame is dropped without touching the WebView.
        if (data == null) return
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The frame is passed as a single-quoted string argument.
            webView.evaluateJavascript("window.sendPowerBankData('$data')") { }
        }
    }

    fun setPowerBankConnectType(data: String){
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The connect type is passed as a single-quoted string argument to the page.
            webView.evaluateJavascript("window.setPowerBackPageInfo('$data')") { }
        }
    }

     fun startRecord(){
         // Tells the page to start recording; no data is passed.
         activity.lifecycleScope.launch(Dispatchers.Main) {
             webView.evaluateJavascript("window.startRecord()") { }
         }
     }

    /**
     * Maps each device to a ServiceCenterDeviceBean in input order, so an empty list gives an
     * empty list.
     */
    private fun switchDeviceData(deviceList: MutableList<HomeAllBean.DevicesDTO>): MutableList<ServiceCenterDeviceBean> {
        val devices = mutableListOf<ServiceCenterDeviceBean>()
        deviceList.forEach { device ->
            Logger.d("JavascriptInterface switchDeviceData model = ${device.model}, status = ${device.status}")
            devices.add(
                ServiceCenterDeviceBean(
                    device.name,
                    device.model,
                    device.deviceType,
                    device.categoryId,
                    device.deviceImgUrl,
                    device.sn,
                    if (device.status == 2) "1" else "0"
                )
            )
        }
        return devices
    }

    /**
     * @description 打开反馈页面
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startFeedBackPage(type: Int) {
        // Type 0 routes to the device feedback screen and any other type routes to the general
        // one. The type is forwarded as an extra either way.
        ARouter.getInstance()
            .build(if (type == 0) "/my/activities/FeedBackDevicesActivity" else "/my/activities/FeedBackActivity")
            .withInt("type", type)
            .navigation()
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun openFeedBackPage(type: Int) {
        // Routes exactly as startFeedBackPage does.
        ARouter.getInstance()
            .build(if (type == 0) "/my/activities/FeedBackDevicesActivity" else "/my/activities/FeedBackActivity")
            .withInt("type", type)
            .navigation()
    }

    /**
     * @description 返回
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun onBack() {
        // Finishing the activity closes the page together with the WebView it hosts.
        activity.finish()
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startProductsDetailPage(skuId: Int) {

    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun openXmlyRights() {
        // Posts the event for a subscriber to open the content; the interface itself opens
        // nothing.
        EventBus.getDefault().post(XMLYEnterEvent(120))
        Logger.d("JavascriptInterface openXmlyRights")
    }

    /**
     * @desc：删除录音文件
     */
    @JavascriptInterface
    fun deleteFile(fileId: String) {
        // Only forwards the file id in an event; the subscriber handles what follows the deletion.
        EventBus.getDefault().post(FileDeleteSuccessEvent(fileId))
    }

    @JavascriptInterface
    fun exportContent(fileId: String, exportContentType: List<Int>, exportType: Int) {
    }

    /**
     * @desc：通知刷新单个文件详情
     */
    fun refreshFileDetail(fileId: String){
        Logger.d("${getClassSimpleName()} refresh fileId = $fileId")
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Asks the page to reload one file; the id is passed as a single-quoted string.
            webView.evaluateJavascript("window.refreshFileDetail('$fileId')") { }
        }
    }

    /**
     * @desc：通知文件详情页加载完成
     */
    @JavascriptInterface
    fun notifyFileDetailPageLoadFinish(){
        Logger.d("${getClassSimpleName()} notifyFileDetailPageLoadFinish")
        // Lets native subscribers know the page has finished loading, so they can start pushing
        // data to it.
        EventBus.getDefault().post(H5FileDetailLoadFinishEvent())
    }

    /**
     * @desc：通知录音状态
     */
    @JavascriptInterface
    fun executeRecordEvent(recordEventState: Int) {
        Logger.d("${getClassSimpleName()} executeRecordEvent recordEventState = $recordEventState")
        // The state value is forwarded unchanged in the event; this class does not interpret it.
        EventBus.getDefault().post(AiAnswerRecordEvent(recordEventState))
    }

    fun sendRecordStreamToH5(data: String) {
        Logger.d("${getClassSimpleName()} sendRecordStreamToH5 data = $data")
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The whole chunk is logged before being sent as a single-quoted string argument.
            webView.evaluateJavascript("window.setRecordStream('$data')") { }
        }
    }

    fun sendPowerBankDataToH5(data: String){
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Pushes power-bank page data as a single-quoted string argument.
            webView.evaluateJavascript("window.setPowerBackPageData('$data')") { }
        }
    }

    /**
     * @desc：分享文案
     */
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    fun shareLink(shareLink: String) {
        // The link is URL-decoded twice, once for the log and once for the share text, and the
        // share goes through a system chooser.
        Logger.d("${getClassSimpleName()} shareContent shareLink = " + URLDecoder.decode(shareLink, "UTF-8"))
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(shareLink, "UTF-8"))
        activity.startActivity(Intent.createChooser(intent, "Share via"))
    }

    /**
     * @description 跳转ai应用
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun openAiApplication(mac: String,model: String,type: String) {
        Logger.d("JavascriptInterface openAiApplication mac = $mac， type = $type, model = $model")
        // Native subscribers perform the jump using the mac, model and type from the page.
        EventBus.getDefault().post(JumpAiEvent(mac,model,type))
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun invalidTokenToLogin() {
        // The popup is UI work, so it is posted from the bridge thread to the main thread.
        activity.runOnUiThread {
            showLoginDialog(this)
        }
    }

    /**
     * The hosting activity is cast to BaseWebViewActivity to set its toolbar title.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun setWebTitle(title:String?){
        (activity as BaseWebViewActivity).setToolbarTitle(title)
    }

    /**
     * 弹窗登录
     */
    private fun showLoginDialog(scji: ServiceCenterJsInterface) {
        Logger.d("login dialog invalidTokenToLogin")
        // The popup's action opens the login screen route.
        BasePopWindowManager.showLoginContentPopup(
            scji.activity
        ) {
            ARouter.getInstance()
                .build("/my/activities/LoginStepOneNewActivity").navigation()
        }
    }
    /**
     * @description 跳转登录页面
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startHyphenatePage() {
        // Opens the route with two fixed int extras.
        ARouter.getInstance()
            .build("/easeui/activities/LoginActivity")
            .withInt("img_selected", 0)
            .withInt("message_to", 1)
            .navigation()

    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startDevicesListPage() {
        // Opens the device list with add_device set to false.
        ARouter.getInstance()
            .build("/control_center/activities/AddDevicesListActivity")
            .withBoolean("add_device", false)
            .navigation()
    }

    /**
     * @description 跳转到小程序
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startMiniProgram(appId: String?, originId: String?) {
        // A null appId is replaced by an empty string before the API is created.
        val wxApiBy = WXAPIFactory.createWXAPI(activity.applicationContext, appId ?: "")
        // If WeChat is not installed, a toast is shown and no request is sent.
        if (wxApiBy != null && !wxApiBy.isWXAppInstalled) {
            Toast.makeText(
                activity,
                ContextCompatUtils.getString2(R.string.set_page_without_wechat_tips),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // A null originId sends nothing.
        originId?.apply {
            // originId holds the mini program user name and an optional path, joined by the
            // literal separator "$valvodex$". For example, gh_x$valvodex$pages/home gives userName
            // gh_x and path pages/home.
            val userNames: List<String> = originId.split("\$valvodex\$")
            val req = WXLaunchMiniProgram.Req()
            // split always returns at least one element, so userName is always set here.
            if (userNames.isNotEmpty()) {
                req.userName = userNames[0]
            }
            if (userNames.size > 1) {
                req.path = userNames[1]
            }
            //可选打开 开发版，体验版和正式版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            // Always requests the release build of the mini program.
            wxApiBy.sendReq(req)
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun openExternalBrowser(url: String) {
        // Despite the method name, the URL opens in an in-app route, not the system browser.
        ARouter.getInstance()
            .build("/control_center/activities/powerbank/PowerBankPdfActivity")
            .withString("p_webview_url", url)
            .navigation()

    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun freeAccessGetResult(isGetSuccess: Boolean) {
        // Opens the AI record main screen, then finishes this activity, so going back skips this
        // page.
        ARouter.getInstance()
            .build("/control_center/activities/airecord/AiRecordMainActivity")
            .navigation()
        activity.finish()
    }

    /**
     * 权益购买状态
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun rightPurchaseResult(state: Int) {
        // Forwards the purchase state in an event for native subscribers to handle.
        EventBus.getDefault().post(RightBuyResultBean(state))
    }

}
