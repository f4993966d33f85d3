/*
 * Fetches a panel's i18n strings from the server, stores them through GZLPanelI18n under the
 * product id and timestamp, and publishes the stored file path in the mini app's extraBundle as
 * langFilePath. The constructor first fills productId and timestamp on the shared checkBuilder,
 * and both needDownload and downloadSync rely on those values. needDownload decides whether a
 * fetch is required, and downloadSync performs it.
 */
package com.zenlanex.smart.gzlminiapp.core.i18n

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

class GZLPanelMiniAppi18nManager(override var checkBuilder: BaseEntranceCheck.CheckBuilder) :
    IGZLi18nManager {
    private val extraId by lazy { checkBuilder.extraId }
    private val atopRequest by lazy { GZLAtopRequest() }
    init {
        // Only a non-empty product id from GZLWrapper replaces the builder's value, while the
        // timestamp is always overwritten.
        if (!GZLWrapper.getPanelProductId(extraId, checkBuilder.groupId)
                .isNullOrEmpty()
        ) {
            checkBuilder.productId = GZLWrapper.getPanelProductId(extraId,checkBuilder.groupId)
        }
        checkBuilder.timestamp = GZLWrapper.getPanelI18nTime(extraId,checkBuilder.groupId)
    }
        override suspend fun downloadSync(): GZLCheckResult<String> {
            val bizResult =
                atopRequest.getPanelI18nSync(checkBuilder.productId)
            if (bizResult.bizResponse?.success == true) {
                // A successful response with no content still counts as success, but no file is
                // saved and no path is published.
                if (bizResult.bizResult.isNullOrEmpty()){
                    return GZLCheckResult(true)
                }
                // The file path is looked up only when saving returns non-null, so a null save
                // leads to the failure branch.
                val path = GZLPanelI18n.saveLangFile(
                    checkBuilder.miniAppId,
                    checkBuilder.productId,
                    checkBuilder.timestamp,
                    bizResult.bizResult as String?,
                    checkBuilder.extraId,
                    null as String?,
                )?.let { GZLPanelI18n.getI18nFile(checkBuilder.miniAppId, checkBuilder.productId, checkBuilder.timestamp) }
                return if (!path.isNullOrEmpty()) {
                    checkBuilder.miniApp?.extraBundle?.putString("langFilePath", path)
                    // The returned data is the raw downloaded content, not the path.
                    GZLCheckResult(true, bizResult.bizResult)
                } else {
                    GZLCheckResult(false)
                }
            } else {
                return GZLCheckResult(
                    false,
                    bizResult.bizResponse?.errorCode,
                    bizResult.bizResponse?.errorMsg,
                )
            }
        }

    override fun needDownload(): Boolean {
        try {
            // Publishes the currently stored path before deciding, so the bundle holds a path even
            // when no download follows; any exception here is only logged.
            checkBuilder.miniApp?.extraBundle?.putString(
                "langFilePath",
                GZLPanelI18n.getI18nFile(
                    checkBuilder.miniAppId,
                    checkBuilder.productId,
                    checkBuilder.timestamp
                )
            )

        }catch (e:Exception){
            GZLLog.e("GZLPanelMiniAppi18nManager","needDownload $e")
        }

        // Debug mode and preview always force a download; otherwise any update status other than
        // NO_NEED does.
        if (GZLWrapper.isDebugOpen())return true
        if (isPreview()) return true
        return GZLPanelI18n.needUpdateI18n(
            checkBuilder.miniAppId,
            checkBuilder.productId,
            checkBuilder.timestamp, extraId
        ) != GZLPanelI18n.UpdateStatus.NO_NEED
    }
}
