/*
 * Decides whether a mini app's resource package must be downloaded, taking a preview path when the
 * builder carries preview info and a release path otherwise. Each path that has a mini app reports
 * a cache hit or miss to the track utility and the app's tracker. It then either returns the
 * lazily built package helper's download result or returns success. The check builder is the only
 * shared state, and the preview path may write the mini app's info back into it.
 */
package com.zenlanex.smart.gzlminiapp.core.packager

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/**
 * 小程序资源包管理器，包括资源包判断和下载
 */
class GZLResourcePackageManager constructor(checkBuilder: BaseEntranceCheck.CheckBuilder) {

    private val checkBuilder: BaseEntranceCheck.CheckBuilder

    /**
     * Built on first use, so a preview run that finds no update never creates it.
     */
    private val gzlMiniAppPackage: GZLMiniAppPackage by lazy { GZLMiniAppPackage() }
    private val isPreview: Boolean
        get() = checkBuilder.previewMiniAppInfo != null

    @WorkerThread
    private fun previewDownload(): GZLCheckResult<MiniAppInfo> {
        // Without a mini app there is nothing to update or track, so the check passes at once.
        if (checkBuilder.miniApp == null) {
            return GZLCheckResult(true)
        }
        // 如果小程序预览版资源包有更新，则把最新资源下载到本地
        if (GZLMiniAppUtil.isNeedUpdateMiniAppPreviewOrDevelop(
                checkBuilder.previewMiniAppInfo!!, checkBuilder.channelId,
                checkBuilder.miniApp != null && checkBuilder.miniApp!!.isIgnoreAiPtChannelCache,
                if (checkBuilder.miniApp != null) checkBuilder.miniApp!!.path else null
            )
        ) {
            GZLMiniAppTrackUtils.miniAppHasCache(
                if (checkBuilder.miniApp != null) checkBuilder.miniApp!!.miniAppId else null,
                false
            )
            checkBuilder.miniApp!!.tracker.onPackageCacheResolved(false)
            // The download result, built from the preview info with false as the last flag,
            // becomes this check's result.
            return gzlMiniAppPackage.downloadMiniAppPackage(checkBuilder, checkBuilder.previewMiniAppInfo, checkBuilder.specificMiniAppVersion, false)
        }
        GZLMiniAppTrackUtils.miniAppHasCache(
            if (checkBuilder.miniApp != null) checkBuilder.miniApp!!.miniAppId else null,
            true
        )
        checkBuilder.miniApp!!.tracker.onPackageCacheResolved(true)
        // 预览版资源包无更新则设置到当前使用资源包
        if (checkBuilder.miniApp != null) {
            // Keeps the cached preview package by pointing the mini app at the preview info.
            checkBuilder.miniApp!!.miniAppInfo = checkBuilder.previewMiniAppInfo
        }
        return GZLCheckResult(true)
    }

    @WorkerThread
    private fun releaseDownload(): GZLCheckResult<MiniAppInfo> {
        if (checkBuilder.miniApp != null) {
            // Status 2 with an empty channel or the ignore-cache flag off counts as a hit. For
            // example, status 2 with a channel set and the flag on still goes to download.
            val localMiniAppStatus = gzlMiniAppPackage.getLocalMiniAppStatus(checkBuilder)
            // 本地小程序已存在，且无渠道或不忽略渠道缓存时，直接使用本地资源包
            if (localMiniAppStatus == 2 && (TextUtils.isEmpty(if (checkBuilder.miniApp != null) checkBuilder.miniApp!!.channelId else null) || checkBuilder.miniApp == null || !checkBuilder.miniApp!!.isIgnoreAiPtChannelCache)) {
                GZLMiniAppTrackUtils.miniAppHasCache(
                    if (checkBuilder.miniApp != null) checkBuilder.miniApp!!.miniAppId else null,
                    true
                )
                checkBuilder.miniApp!!.tracker.onPackageCacheResolved(true)
            } else {
                // The download that follows gets null preview info, and true as its last argument
                // only when the local status equals 1.
                GZLMiniAppTrackUtils.miniAppHasCache(if (checkBuilder.miniApp != null) checkBuilder.miniApp!!.miniAppId else null, false)
                checkBuilder.miniApp!!.tracker.onPackageCacheResolved(false)
                // 本地资源包不可用或需要忽略渠道缓存，所以需要下载或校验是否更新版本
                return gzlMiniAppPackage.downloadMiniAppPackage(checkBuilder, null, checkBuilder.specificMiniAppVersion,
                    1 == localMiniAppStatus
                )
            }
        }
        // Reached when there is no mini app or the local package was used, and both count as
        // success.
        return GZLCheckResult(true)
    }

    @WorkerThread
    fun download(): GZLCheckResult<MiniAppInfo> {
        return if (isPreview) {
            previewDownload()
        } else releaseDownload()
    }

    init {
        this.checkBuilder = checkBuilder
    }
}
