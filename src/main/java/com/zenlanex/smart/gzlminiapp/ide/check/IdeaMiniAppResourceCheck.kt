/*
 * Prepares a mini app for IDE debugging by asking the IDE over JsonRPC2 for a package description
 * and turning it into builder state, a registered mini app and a MiniAppInfo. onCheck stores the
 * builder and callback in fields, because the answer arrives later through onSuccess or onFail on
 * this same object. onSuccess first runs panel, which checks panel device and group ids and fills
 * panel fields, and then runs fillMiniApp. fillMiniApp either goes straight to the next check for
 * widget debugging or downloads the package on an IO thread and reports the result on the main
 * thread.
 */
package com.zenlanex.smart.gzlminiapp.ide.check

import android.net.Uri

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.bean.AuthControl
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionalInfoBean
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppIDEInfoBean
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetInfo
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDEMiniAppPackageBean
import com.zenlanex.smart.gzlminiapp.ide.callback.IGZLRPCCallback
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2
import com.zenlanex.smart.gzlminiapp.ide.mqtt.IDEMessageService
import com.zenlanex.smart.gzlminiapp.ide.mqtt.MqttClientService
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.theme.config.util.deepCopy

class IdeaMiniAppResourceCheck : IDEBaseEntranceCheck(), IGZLRPCCallback<GZLIDEMiniAppPackageBean> {

    companion object {
        private const val TAG = "IdeaMiniAppResourceCheck"
    }

    /**
     * Set by onCheck and read by the RPC callbacks, so onCheck must run before onSuccess or
     * onFail; a second onCheck replaces both values.
     */
    private var builder: BaseEntranceCheck.CheckBuilder? = null
    private var callback: IGZLResultCallback<GZLCheckResult<Any?>?>? = null

    override fun onCheck(
        builder: BaseEntranceCheck.CheckBuilder?,
        callback: IGZLResultCallback<GZLCheckResult<Any?>?>?,
    ): CheckAction {
        GZLLog.i(IDEConstants.TAG_IDE + " " + TAG, " start IdeaMiniAppResourceCheck...")
        this.builder = builder
        this.callback = callback
        // The result comes back through onSuccess or onFail, so this method only returns WAITING
        // and does not report a result itself.
        JsonRPC2.sendGetMiniAppPackage2(this)
        return CheckAction.WAITING
    }

    override fun onSuccess(result: GZLIDEMiniAppPackageBean?) {
        if (result == null) {
            callback?.callback(GZLCheckResult(false, "ide miniAppPackage result is null"))
            return
        }
        // Stored before the panel check, so it stays set on the builder even when panel then
        // reports a failure.
        this.builder?.setIdeLangUrl(result.langUrl)
        // panel runs first, so its builder and bundle updates happen before fillMiniApp runs;
        // false means a failure was already reported.
        val panelNext = panel(result)
        GZLLog.i(TAG, "panelNext $panelNext")
        if (!panelNext) return
        fillMiniApp(result)
    }

    /**
     * The RPC error text becomes the message of a failed check result.
     */
    override fun onFail(msg: String) {
        GZLLog.e(IDEConstants.TAG_IDE, msg)
        callback?.callback(GZLCheckResult(false, msg))
    }

    private fun fillMiniApp(res: GZLIDEMiniAppPackageBean) {
        GZLLog.i(IDEConstants.TAG_IDE + " " + TAG, res.toString())
        val url = res.route
        // Route query parameters go into the mini app's extra bundle; when builder or miniApp is
        // null, a null bundle is passed.
        GZLMiniAppUtil.parseMiniAppParamsByUrl(url, builder?.miniApp?.extraBundle)
        val miniAppId = res.info.miniProgramId
        builder?.miniApp?.miniAppId = miniAppId
        // ide 调试
        GZLDebugUtil.setIDEDebug(miniAppId, true)
        // Registration happens before any download, so the mini app stays registered even if the
        // download later fails.
        GZLMiniAppManager.getInstance().addMiniApp(miniAppId, builder?.miniApp?.extraId, builder?.miniApp)

        val miniAppInfo = initMiniAppInfo(res)
        // Set on the shared IDEMessageService instance before the branch, so both the widget path
        // and the download path leave it set.
        IDEMessageService.INSTANCE.widgetMiniAppInfo = miniAppInfo

        // 跳过下载小程序
        if (builder?.isWidgetDebug == true) {
            // Unlike the download path, this path does not copy functionalUrl or incFunctionalUrl
            // to the builder.
            builder?.previewMiniAppInfo = miniAppInfo
            toNextCheck(builder, callback)
            return
        }

        val gzlMiniAppPackage = GZLMiniAppPackage()
        // The download runs off the main thread; its outcome is handled inside runOnMainThread, so
        // builder updates and callbacks happen on the main thread.
        ThreadPoolManager.executeIOByThing {
            GZLLog.i(IDEConstants.TAG_IDE + " " + TAG, "=== download miniapp package ... ...")
            // 下载包
            val code = gzlMiniAppPackage.downloadMiniApp(builder?.miniApp, miniAppInfo, MqttClientService.isLan(), 0)
            ThreadPoolManager.runOnMainThread {
                // 90909090 is the download success code
                if (code == 90909090) {
                    builder?.previewMiniAppInfo = miniAppInfo
                    builder?.functionalUrl = res.functionalUrl
                    builder?.incFunctionalUrl = res.incFunctionalUrl
                    toNextCheck(builder, callback)
                } else {
                    val msg = "download package failed code=$code"
                    GZLLog.e(IDEConstants.TAG_IDE + " " + TAG, msg)
                    // The numeric code is sent as a string in the result together with the
                    // readable message.
                    callback?.callback(GZLCheckResult(false, code.toString(), msg))
                }
            }
        }
    }

    /**
     * Fills a new MiniAppInfo from the IDE bean, using fixed values for versionCode and
     * versionType rather than values from the bean.
     */
    private fun initMiniAppInfo(res: GZLIDEMiniAppPackageBean): MiniAppInfo {
        val miniAppInfo = MiniAppInfo()
        miniAppInfo.miniProgramId = res.info.miniProgramId
        miniAppInfo.versionCode = "1.0.0"
        miniAppInfo.miniProgramName = res.info.miniProgramName
        miniAppInfo.codeDownloadUrl = res.info.codeDownloadUrl
        miniAppInfo.incCodeDownloadUrl = res.info.incCodeDownloadUrl
        miniAppInfo.versionType = 100
        // 设置权限
        val authControlVO = AuthControl()
        authControlVO.legalSocketDomainNameList = res.info.authControlVO.legalSocketDomainNameList.deepCopy()
        authControlVO.legalUdpDomainNameList = res.info.authControlVO.legalUdpDomainNameList.deepCopy()
        authControlVO.legalUploadFileDomainNameList = res.info.authControlVO.legalUploadFileDomainNameList.deepCopy()
        authControlVO.legalDownloadFileDomainNameList = res.info.authControlVO.legalDownloadFileDomainNameList.deepCopy()
        authControlVO.legalRequestDomainNameList = res.info.authControlVO.legalRequestDomainNameList.deepCopy()
        authControlVO.staticResourceNameList = res.info.authControlVO.staticResourceNameList.deepCopy()
        authControlVO.authApiList = res.info.authControlVO.authApiList.deepCopy()
        authControlVO.routerList = res.info.authControlVO.routerList.deepCopy()
        authControlVO.legalWebviewDomainNameList = res.info.authControlVO.legalWebviewDomainNameList.deepCopy()
        miniAppInfo.authControlVO = authControlVO;
        // ide info
        val miniAppIDEInfoBean = MiniAppIDEInfoBean()
        miniAppIDEInfoBean.ideVersion = 2
        miniAppIDEInfoBean.langKey = res.langKey
        miniAppInfo.miniAppIDEInfoBean = miniAppIDEInfoBean
        // 功能包
        val functionalInfo = FunctionalInfoBean()
        functionalInfo.codeDownloadUrl = res.functionalUrl
        miniAppInfo.functionalInfoVO = functionalInfo
        // widget info
        if (builder?.isWidgetDebug == true) {
            val widgetInfo = MiniWidgetInfo()
            // The current time in milliseconds as a decimal string, so a later call usually gets a
            // different value.
            widgetInfo.randomNumber = System.currentTimeMillis().toString()
            widgetInfo.codeDownloadUrl = res.info.codeDownloadUrl
            miniAppInfo.widgetInfoVO = widgetInfo
        }
        return miniAppInfo
    }

    /**
     * Returns false only when a failure was reported. For panels, a non-empty deviceId or groupId in the
     * route that is not known reports a failure through the callback. A missing or empty id is not
     * checked.
     */
    private fun panel(res: GZLIDEMiniAppPackageBean): Boolean {
        if (res.isPanel) {
            // deviceId and groupId are both read from the same route URL.
            val deviceUri = Uri.parse(res.route)
            val deviceId = deviceUri.getQueryParameter("deviceId")
            if (null != deviceId && deviceId.isNotEmpty() && !GZLWrapper.hasDeviceBean(deviceId)) {
                val msg =
                    GZLMiniAppUtil.getAppContext().resources.getString(R.string.gzl_ide_deviceId_not_exist)
                GZLLog.e(IDEConstants.TAG_IDE, msg)
                callback?.callback(GZLCheckResult(false, null, msg))
                return false
            }

            val groupUri = Uri.parse(res.route)
            val groupId = groupUri.getQueryParameter("groupId")
            // A groupId that is not a number, such as "abc", becomes null through toLongOrNull,
            // and that null is what hasGroupBean receives.
            if (groupId != null && groupId.isNotEmpty() && !GZLWrapper.hasGroupBean(groupId.toLongOrNull())) {
                val msg =
                    GZLMiniAppUtil.getAppContext().resources.getString(R.string.gzl_ide_groupId_not_exist)
                callback!!.callback(GZLCheckResult(false, msg))
                return false
            }
            // Runs for every panel, so a route without groupId leaves groupId null, and devType is
            // 3 whether or not a device or group id was given.
            builder?.miniApp?.groupId = groupId?.toLongOrNull()
            builder?.miniApp?.devType = 3

            // Both lookups receive the device id and the numeric group id, and either one may be
            // null here.
            val productId = GZLWrapper.getPanelProductId(deviceId, groupId?.toLongOrNull())
            val timestamp = GZLWrapper.getPanelI18nTime(deviceId, groupId?.toLongOrNull())
            builder?.productId = productId
            builder?.timestamp = timestamp
            val extraBundle = builder?.miniApp?.extraBundle
            // An empty deviceId passes the check above, so it can still become extraId here; a
            // missing deviceId leaves extraId untouched.
            deviceId?.let {
                builder?.miniApp?.extraId = it
                extraBundle?.putString("extraId", it)
            }
            // These bundle entries are written only when the builder has a miniApp with a non-null
            // extra bundle.
            extraBundle?.putInt("devType", 3)
            extraBundle?.putString("productId", productId)
            extraBundle?.putLong("timestamp", timestamp)
            return true
        }
        // A non-panel package leaves the builder unchanged and always continues.
        return true
    }

}
