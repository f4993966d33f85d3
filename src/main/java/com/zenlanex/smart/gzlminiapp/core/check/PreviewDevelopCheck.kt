/*
 * Fetches preview mini-app info when the launch carries an experience code, and otherwise lets the
 * check chain move on at once. With a code, onCheck starts a network request built from the
 * builder's ids, versions and experience code and returns WAITING. The response listener then
 * either stores the info on the builder and advances, or reports the error to the callback and
 * records a tracking event.
 */
package com.zenlanex.smart.gzlminiapp.core.check

import android.annotation.SuppressLint
import android.text.TextUtils
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

class PreviewDevelopCheck : BaseEntranceCheck() {

  /**
   * Sends the preview request with the builder's mini app id, channel, product, JS SDK version,
   * specific version, experience code and extra id, leaving the one null argument unset.
   * Completion is reported only through the listener, never by a return value.
   */
  @SuppressLint("all")
  private fun requestPreviewMiniAppInfo(
    builder: CheckBuilder,
    callback: IGZLResultCallback<GZLCheckResult<*>>?,
  ) {
    val atopRequest = GZLAtopRequest()
    GZLLog.i(
      "TAB-PRE",
      "requestPreviewMiniAppInfo specificMiniAppVersion=" + builder.specificMiniAppVersion + ",experienceCode=" + builder.experienceCode
    )
    atopRequest.requestPreviewMiniAppInfo(
      builder.miniAppId,
      builder.channelId,
      builder.productId,
      builder.jsSdkVersion,
      builder.specificMiniAppVersion,
      builder.experienceCode,
      builder.extraId,
      null,
      object : OnResponseListener<MiniAppInfo?> {
        override fun onFailure(
          businessResponseWrapper: BusinessResponseWrapper?,
          t: MiniAppInfo?,
          s: String?,
        ) {
          GZLLog.i(
            "launch step",
            "requestPreviewMiniAppInfo.onFailure，" + "errorCode: " + businessResponseWrapper?.errorCode + ", errorMsg: " + businessResponseWrapper?.errorMsg
          )
          // The failure result carries the server's error code and message, and both are null if
          // no wrapper came back.
          callback!!.callback(GZLCheckResult<Any>(false, businessResponseWrapper?.errorCode, businessResponseWrapper?.errorMsg))
          val miniWidget = builder.miniWidget
          // A builder widget with a non-empty id is tracked as a widget failure, using a
          // MiniAppInfo built only to carry the mini app id. Anything else is tracked as a mini
          // app failure keyed by the builder's mini app id.
          if (!TextUtils.isEmpty(miniWidget?.widgetId)) {
            val miniAppInfo = MiniAppInfo()
            miniAppInfo.miniProgramId = builder.miniAppId
            GZLWidgetTrackUtils.gainWidgetInfoFail(builder.miniWidget?.widgetId, miniAppInfo, businessResponseWrapper?.errorMsg )
          } else {
            val miniAppId: String = builder.miniAppId
            GZLMiniAppTrackUtils.gainMiniAppInfoFail(miniAppId, businessResponseWrapper?.errorMsg)
          }
        }

        override fun onSuccess(
          businessResponseWrapper: BusinessResponseWrapper?,
          t: MiniAppInfo?,
          s: String?,
        ) {
          GZLLog.i("launch step", "requestPreviewMiniAppInfo.onSuccess")
          // A returned info without a channel id inherits the builder's channel: an empty
          // channelId in the response becomes builder.channelId. A null info skips this and is
          // stored as null.
          if (t?.channelId.isNullOrEmpty() && t != null) {
            t.channelId = builder.channelId
          }
          // The info is stored before advancing, so it is already on the builder when the next
          // check runs.
          builder.previewMiniAppInfo = t
          toNextCheck(builder, callback)
        }
      })
  }

  override fun onCheck(
    builder: CheckBuilder,
    callback: IGZLResultCallback<GZLCheckResult<*>>?,
  ): CheckAction {
    // Only a non-empty experience code triggers the request. A null or empty code returns TO_NEXT
    // with no network call.
    if (!builder.experienceCode.isNullOrEmpty()) {
      requestPreviewMiniAppInfo(builder, callback)
      return CheckAction.WAITING
    }
    return CheckAction.TO_NEXT
  }
}
