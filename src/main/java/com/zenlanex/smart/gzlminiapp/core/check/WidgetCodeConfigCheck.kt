/*
 * Resolves a widget entry code from the launch bundle's "miniEntryCode" into a code configuration
 * and copies it onto the check builder. A local config is applied at once. Otherwise the config is
 * fetched asynchronously and applied in the callback, which then advances the chain or forwards
 * the failure. Launches without an entry code pass straight through.
 */
package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils

class WidgetCodeConfigCheck : BaseEntranceCheck() {

  /**
   * Copies the config's version, mini program id and channel onto the builder and its mini app. It
   * marks the launch as an experience launch when the debug utility flags either the mini program
   * id or the entrance code. If builder.miniApp is null, only the version is set.
   */
  private fun setConfigInfo(builder: CheckBuilder, configInfo: CodeConfigInfo) {
    builder.specificMiniAppVersion = configInfo.miniprogramVersion
    builder.miniApp?.apply {
      miniAppId = configInfo.miniprogramId
      channelId = configInfo.channelId
      //只取入口码的miniprogramPath
      if (!extraBundle.containsKey("miniPagePath")) {
        //微件没有path，存储在拓展字段中
        extraBundle.putString("path",configInfo.miniprogramPath)
      }
      extraBundle.putString("miniAppId",configInfo.miniprogramId)
      //这里貌似需要处理体验码，预发和发布数据
      val isPre = GZLDebugUtil.isPreChange(configInfo.miniprogramId)
      val isPreByCode = GZLDebugUtil.isPreChange(configInfo.entranceCode)
      // The pre-change checks return nullable booleans, so only an explicit true sets the bundle
      // token and the builder's experience code, both to the same fixed value.
      if (isPre == true || isPreByCode == true) {
        extraBundle.putString("miniapp_pre_token", "experience")
        builder.experienceCode = "experience"
      }
      GZLMiniAppTrackUtils.updateParams(this, configInfo.entranceCode)
    }
  }


  override fun onCheck(
    builder: CheckBuilder?,
    callback: IGZLResultCallback<GZLCheckResult<*>>?,
  ): CheckAction? {
    // A missing or empty entry code is not an error here: the check returns TO_NEXT without
    // touching the builder.
    val mictoId = builder?.miniApp?.extraBundle?.getString("miniEntryCode", null)
    if (mictoId.isNullOrEmpty()) {
      return CheckAction.TO_NEXT
    }

    //先看本地有没码配置，有添加到builder中
    val localConfigInfo = GZLCodeConfig.getLocalConfigInfo(mictoId)
    if (localConfigInfo != null) {
      setConfigInfo(builder!!,localConfigInfo)
      return CheckAction.TO_NEXT
    }

    //本地没有获取码配置，然后发请求获取码配置
    GZLCodeConfig.getConfigByCodeAsync(mictoId, object : IGZLResultCallback<GZLCheckResult<CodeConfigInfo?>> {
      override fun callback(result: GZLCheckResult<CodeConfigInfo?>) {
        GZLLog.i("launch step", "----code form net configInfo is: " + result.isSuccess)
        if (result.isSuccess) {
          val configInfo = result.data
          // A successful fetch with null data still advances the chain, leaving the builder
          // unchanged.
          if (configInfo != null) {
            setConfigInfo(builder!!,configInfo)
          }
          toNextCheck(builder,callback)//请求结束之后就立即去下一步
        } else {
          // On failure the result goes to the callback as is, and the chain is not advanced from
          // here.
          callback?.callback(result)
        }
      }
    })
    return CheckAction.WAITING
  }
}
