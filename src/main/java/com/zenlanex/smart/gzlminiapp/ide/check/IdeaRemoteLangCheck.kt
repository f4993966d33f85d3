/*
 * Downloads the language pack for an IDE preview as one asynchronous step of the entrance check
 * chain. onCheck saves the builder and callback, chooses a language key and starts either the
 * panel or the mini app download with this object as listener, then returns WAITING. Later,
 * onSuccess or onFail continues or ends the chain.
 */
package com.zenlanex.smart.gzlminiapp.ide.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLIIDEI18nManager
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants
import com.zenlanex.smart.gzlminiapp.ide.mqtt.MqttClientService
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.api.MicroContext

class IdeaRemoteLangCheck: IDEBaseEntranceCheck(), IGZLResultCallback2<String> {

    companion object{
        private const val TAG="IdeaRemoteLangCheck"
    }

    /**
     * Kept because the download answers after onCheck has returned, and onSuccess, onFail and
     * isPanel all read these fields.
     */
    private var builder: BaseEntranceCheck.CheckBuilder? = null
    private  var  callback: IGZLResultCallback<GZLCheckResult<Any>>?=null
    override fun onCheck(builder: BaseEntranceCheck.CheckBuilder?, callback: IGZLResultCallback<GZLCheckResult<Any>>?): CheckAction {
        GZLLog.i(IDEConstants.TAG_IDE+" $TAG","start...")
        this.builder = builder
        this.callback = callback

        // These failures return FAIL at once and never call the callback.
        if(builder == null || builder.ideLangUrl.isNullOrEmpty()){
            return CheckAction.FAIL

        }

        val application = MicroContext.getApplication()
        val langKey = builder.previewMiniAppInfo?.miniAppIDEInfoBean?.langKey?: GZLWrapper.getLang(application)
        // isPanel reads the builder saved above, so that assignment must come first. On the panel
        // path a null productId returns FAIL before any download starts.
        if (isPanel) {
            // 部件下载语言包
            GZLIIDEI18nManager.instance().updatePanelI18n(
                application,
                builder.miniAppId,
                builder.extraId,
                builder.productId?:return CheckAction.FAIL,
                builder.timestamp,
                builder.ideLangUrl,
                MqttClientService.isLan(),
                langKey,
                this
            )
        } else {
            // 小程序下载语言包
            GZLIIDEI18nManager.instance().updateMiniAppI18n(
                application,
                builder.miniAppId,
                builder.extraId,
                builder.ideLangUrl,
                MqttClientService.isLan(),
                langKey,
                this
            )
        }
        return CheckAction.WAITING
    }

    override fun onSuccess(result: String?) {
        // result is the language file path. It is stored only when builder, mini app and bundle
        // are all present, yet the chain advances either way.
        builder?.miniApp?.extraBundle?.putString("langFilePath",result)
        toNextCheck(builder, callback)
    }

    override fun onFail(result: String?) {
        callback?.callback(GZLCheckResult<Any>(false, "lang download failed"))
    }
    /**
     * Panel mode means devType 3 on the saved builder's mini app. It is false before onCheck runs
     * or when any link in the chain is null.
     */
    val isPanel: Boolean
        get() = builder?.miniApp?.devType == 3

}
