/*
 * Picks the panel or base i18n manager for a mini app launch check and runs its download only when
 * that manager reports that one is needed. One shared instance is reached through instance().
 */
package com.zenlanex.smart.gzlminiapp.core.i18n

import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.utils.GZLPanelUtils

class GZLi18nManager private constructor() {
    companion object {
        @Volatile
        private var mInstance: GZLi18nManager? = null

        fun instance(): GZLi18nManager {
            return mInstance ?: synchronized(this) {
                mInstance ?: GZLi18nManager().also { mInstance = it }
            }
        }
        private const val TAG = "GZLi18nManager"
    }

     private fun isPanel( checkBuilder: BaseEntranceCheck.CheckBuilder):Boolean{
      return  GZLPanelUtils.isPanel(
            checkBuilder.extraId,
            checkBuilder.groupId,
            checkBuilder.miniApp?.devType
        )
     }

    suspend fun i18nDownload(
        checkBuilder: BaseEntranceCheck.CheckBuilder
    ): GZLCheckResult<String> {
        // Panel detection uses extraId, groupId and the mini app's devType.
        val downloader =if (isPanel(checkBuilder)){
            GZLPanelMiniAppi18nManager(checkBuilder)
        } else{
            val tppPkgManager = GZLBaseMiniAppi18nManager(checkBuilder)
            tppPkgManager
        }
        if (downloader.needDownload()) {
            return downloader.downloadSync()
        } else {
            // When nothing needs downloading, the result is success with no data.
            return GZLCheckResult(true)
        }
    }

}
