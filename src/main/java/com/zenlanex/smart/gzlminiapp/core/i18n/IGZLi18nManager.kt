package com.zenlanex.smart.gzlminiapp.core.i18n

import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/**
 * Fetches the language texts a mini app needs before it opens, for the app the check builder
 * describes.
 */
interface IGZLi18nManager {

    /** The entrance check that is opening the app. */
    var checkBuilder: BaseEntranceCheck.CheckBuilder

    /** Whether the texts have to be fetched (false when the stored ones are current). */
    fun needDownload(): Boolean

    /** Fetches the texts and stores them; the result tells whether that worked. */
    suspend fun downloadSync(): GZLCheckResult<String>

    /** Whether a preview or developer version is being opened (its texts are always fetched). */
    fun isPreview(): Boolean = checkBuilder.previewMiniAppInfo.let {
        it != null && (GZLMiniAppUtil.isPreview(it) || it.versionType == 1)
    }
}
