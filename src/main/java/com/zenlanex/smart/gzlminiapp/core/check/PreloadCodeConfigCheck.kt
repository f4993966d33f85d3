/*
 * Resolves the code configuration named by the launch bundle's "uniqueCode" entry before the
 * launch checks continue. A locally stored config is applied at once and the chain moves on.
 * Otherwise the config is fetched asynchronously and applied to the builder, and the platform
 * config for its mini program and channel is refreshed on the UI thread before the next check
 * runs. In that case the check returns WAITING, so the chain only advances or fails through the
 * callback paths.
 */
package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.platformconfig.PlatformConfigServiceImpl
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.OnPlatformConfigGetListener
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.asynclib.schedulers.ThreadEnv

class PreloadCodeConfigCheck : CodeConfigCheck() {
  override fun onCheck(
    builder: CheckBuilder,
    callback: IGZLResultCallback<GZLCheckResult<Any>>?
  ): CheckAction {
    // A missing or empty code ends the chain at once: the callback gets a failed result and FAIL
    // is returned, so no lookup is made.
    val mictoId = builder.miniApp?.extraBundle?.getString("uniqueCode", null)
    if (mictoId.isNullOrEmpty()) {
      callback?.callback(GZLCheckResult(false))
      return CheckAction.FAIL
    }

    //先看本地有没码配置，有添加到builder中
    val localConfigInfo = GZLCodeConfig.getLocalConfigInfo(mictoId)
    if (localConfigInfo != null) {
      setConfigInfo(builder,localConfigInfo,null,true)
      return CheckAction.TO_NEXT
    }

    //本地没有获取码配置，然后发请求获取码配置
    GZLCodeConfig.getConfigByCodeAsync(mictoId) { result ->
      if (result?.isSuccess == true) {
        // A successful result with no data is still passed to setConfigInfo, then advances below
        // without any platform config refresh.
        val configInfo = result.data as CodeConfigInfo?
        setConfigInfo(builder,configInfo,null,true)
        if(configInfo!=null){
          // The service lookup and refresh are posted to the UI thread, and the background
          // callback returns right after posting, so toNextCheck below is not also called.
          val main = ThreadEnv.ui()
          main.execute {
            val platformConfigService =
              MicroServiceManager.getInstance()
                .findServiceByInterface(PlatformConfigServiceImpl::class.java.name) as PlatformConfigServiceImpl?
            if (platformConfigService == null) {
              toNextCheck(builder, callback)
              return@execute
            }
            // devType 3 marks a widget
            platformConfigService?.getAndUpdatePlatformConfig(configInfo.miniprogramId,
              configInfo.channelId,
              true,
              builder.miniApp?.devType == 3,
              builder.productId,
              object : OnPlatformConfigGetListener {
                // Both outcomes advance the chain, so a failed platform config refresh never
                // blocks the launch, and the fromCache flag is ignored.
                override fun onSuccess(fromCache: Boolean) {
                  toNextCheck(builder, callback)
                }

                override fun onError(fromCache: Boolean) {
                  toNextCheck(builder, callback)
                }
              })
          }
          return@getConfigByCodeAsync
        }

        toNextCheck(builder, callback)


      } else {
        // A failed fetch is forwarded unchanged to the caller's callback, cast to the Any result
        // type, and the chain is not advanced here.
        callback?.callback(result as GZLCheckResult<Any>)
      }
    }
    return CheckAction.WAITING
  }
}
