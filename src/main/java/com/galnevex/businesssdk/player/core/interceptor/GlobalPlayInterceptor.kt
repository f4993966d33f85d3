/*
 * Decides for each Playable whether it can play as it is or first needs a play URL from the
 * server, and reports the outcome through InterceptorCallback as onContinue, onProcessIng or
 * onInterrupt with a numeric code. process is the entry point: a playable whose url already starts
 * with http passes through, and any other playable is routed by playable.type and
 * ChannelUtil.isFzsChannel. On that channel the path runs through a login check, the
 * listenPackageId extra and a SKU validity query via TemplateRepository, and ends in either a full
 * URL fetch or a preview-limited fetch; other channels go straight to fetchPlayUrl. Requests run
 * on the io scheduler and deliver results on the Android main thread, and each subscription is
 * added to one CompositeDisposable that all the methods share.
 */
package com.galnevex.businesssdk.player.core.interceptor

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.repository.TemplateRepository
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.util.NativePlaybackGate
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

/**
 * 音频播放全局拦截器
 * 负责判断当前音频是否需要鉴权 URL，如需则获取播放 URL
 */
class GlobalPlayInterceptor : IInterceptor {
    /**
     * Collects the subscriptions started by the SKU checks and URL fetches. Their callbacks fire
     * after process has already returned, so the final onContinue or onInterrupt comes later.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        private const val TAG = "GlobalPlayInterceptor"
        // Number of seconds written as url_duration by fetchPlayUrlWithFzsPreviewLimit whatever
        // duration the server returned. The track's own duration is recorded separately as
        // original_track_duration.
        private const val FZS_FREE_PREVIEW_DURATION = 60 // 免费/试听类型内容试听时长(60秒)
    }

    /**
     * 判断是否为有效的 HTTP URL
     */
    private fun isValidHttpUrl(url: String?): Boolean {
        return !url.isNullOrEmpty() && url.lowercase(Locale.getDefault()).startsWith("http")
    }

    /**
     * 认证错误检测方法
     */
    private fun isAuthorizationError(errorMessage: String?): Boolean {
        // A null or empty message never counts. So in fetchPlayUrl, an error without a message
        // always maps to 1001.
        if (errorMessage.isNullOrEmpty()) return false

        // Only the message text is matched. A message counts as an authorization error when it says
        // "not authorized" or carries code 501 in a "code" or "error_no" field.
        return errorMessage.contains("not authorized", ignoreCase = true) ||
               errorMessage.contains("\"code\":501") ||
               errorMessage.contains("\"error_no\":501")
    }

    override fun process(playable: Playable, callback: InterceptorCallback) {
        // This gate is checked before anything else, so no login, SKU or URL request is made when
        // it blocks. Code 2600 is reported only from this point.
        if (NativePlaybackGate.shouldBlockNativePlayback()) {
            Logger.w(TAG, "native playback disabled, interrupt before auth/url")
            callback.onInterrupt(2600)
            return
        }
        // Only the URL decides whether auth is skipped. A playable that already has an http URL is
        // passed on unchanged whatever its type or channel.
        val isLegalProduct = isValidHttpUrl(playable.url)
        Logger.i(TAG, "process: id=${playable.id}, url=${playable.url}, type=${playable.type}, channel=${ChannelUtil.getChannelName()}")
        if (isLegalProduct) {
            Logger.i(TAG, "Already has valid HTTP URL, direct play")
            callback.onContinue(playable)
        } else {
            Logger.i(TAG, "Needs auth for playback, processing... playable.type==${playable.type}")
            // Called before the branching, so each playable without an http URL gets onProcessIng
            // once before its final result. This includes playables that are interrupted
            // synchronously a few calls later.
            callback.onProcessIng()
            
            // Types only matter on the isFzsChannel. On other channels all three branches end in
            // fetchPlayUrl. On the channel, types 4096, 4097 and 4100 go straight to the SKU
            // check, while 4098 and any other type first pass through
            // handleFzsChannelPreviewContent.
            when (playable.type) {
                // 付费类型内容（专辑类型）
                4096, 4097, 4100 -> {
                    if (ChannelUtil.isFzsChannel) {
                        // 该渠道：检查商品有效性
                        Logger.i(TAG, "星河渠道付费专辑鉴权处理")
                        // checkItemValidityFzs does its own login and listenPackageId checks, so
                        // these types get the same gating without the extra step in
                        // handleFzsChannelPreviewContent.
                        checkItemValidityFzs(playable, callback)
                    } else {
                        // 其他渠道：直接获取播放URL
                        fetchPlayUrl(playable, callback)
                    }
                }
                // 试听专辑类型
                4098 -> {
                    if (ChannelUtil.isFzsChannel) {
                        // 该渠道：检查是否有畅听包ID，有则检查商品有效性，无则中断
                        Logger.i(TAG, "星河渠道试听专辑试听限制处理")
                        handleFzsChannelPreviewContent(playable, callback)
                    } else {
                        // 其他渠道：直接获取播放URL 
                        fetchPlayUrl(playable, callback)
                    }
                }
                // 默认情况 (免费/试听内容类型等)
                else -> {
                    if (ChannelUtil.isFzsChannel) {
                        // 该渠道：检查是否有畅听包ID，有则检查商品有效性，无则中断
                        Logger.i(TAG, "星河渠道免费专辑试听限制处理")
                        handleFzsChannelPreviewContent(playable, callback)
                    } else {
                        // 其他渠道：直接获取播放URL
                        fetchPlayUrl(playable, callback)
                    }
                }
            }
        }
    }

    private fun checkItemValidity(listenPackageId: String, playable: Playable, callback: InterceptorCallback) {
        if (listenPackageId.isEmpty()) {
            Logger.e(TAG, "Listen package ID is empty, interrupt playing")
            callback.onInterrupt(2026)
            return
        }
        if(!UserManager.getInstance().isLogin()){
            Logger.e(TAG, "User not logged in, interrupt playing")
            callback.onInterrupt(2026)
            return
        }
        TemplateRepository.getSkuItemValid(listenPackageId, UserManager.getInstance().getUid().takeIf { it.isNotEmpty() }?.toLong() ?: 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response[listenPackageId] == true) {
                        fetchPlayUrl(playable, callback)
                    } else {
                        Logger.e(TAG, "Item not available: listenPackageId=$listenPackageId")
                        callback.onInterrupt(2026)
                    }
                },
                    { error ->
                    Logger.e(TAG, "Error checking item validity: ${error.message}")
                    callback.onInterrupt(1001)
                }
            )
            .let { compositeDisposable.add(it) }
    }

    /**
     * 获取播放 URL
     */
    private fun fetchPlayUrl(playable: Playable, callback: InterceptorCallback) {
        val trackId = playable.id
        
        val currentToken = UserManager.getInstance().getAccessToken()
        
        // A null or empty id interrupts with 2026 and no request is sent. The token read above is
        // passed to queryPlayUrl as it is.
        if (trackId.isNullOrEmpty()) {
            Logger.e(TAG, "Track ID is empty: trackId=$trackId")
            callback.onInterrupt(2026)
            return
        }
        // Both result handlers run on the main thread, so the changes to playable and the callback
        // calls happen there.
        TrackRepository.queryPlayUrl(currentToken, trackId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { urlInfo ->
                    Logger.i(TAG, "Play URL fetched successfully: ${urlInfo.url}")

                    // 判断是否为试听操作
                    val isPreview = playable.type == 4098

                    // 设置播放 URL
                    playable.setUrl(urlInfo.url)

                    // Only type 4098 keeps the playable's own duration, with the server value
                    // stored only in extras. For example, a 300-second track with urlInfo.duration
                    // 30 keeps duration 300 and gets original_track_duration 300 and url_duration
                    // 30. Any other type takes urlInfo.duration as its duration.
                    if (isPreview) {
                        Logger.i(TAG, "Preview audio detected, Track duration: ${playable.duration}, URL info duration: ${urlInfo.duration}")
                        
                        // 保留单集详情时长，并记录原始时长和试听时长
                        try {
                            // If writing the extras throws, the error is only logged. The new URL
                            // stays set and onContinue is still called.
                            val originalDuration = playable.getDuration()
                            playable.putExtraInt("original_track_duration", originalDuration)
                            playable.putExtraInt("url_duration", urlInfo.duration)
                        } catch (e: Exception) {
                            Logger.e(TAG, "Error setting extra fields: ${e.message}")
                        }
                    } else {
                        // 非试听操作，使用URL返回的时长
                        playable.setDuration(urlInfo.duration)
                    }

                    // toInt keeps only the low 32 bits of fileSize, so a value above Int.MAX_VALUE
                    // would wrap to a negative size.
                    playable.setSize(urlInfo.fileSize.toInt())
                    // 继续下一步
                    callback.onContinue(playable)
                },
                { error ->
                    Logger.e(TAG, "Error fetching play URL: ${error.message}")
                    
                    // 检查是否是授权错误
                    val errorType = when {
                        // A message containing "not authorized" or a 501 code field maps to 2026.
                        // For example, {"code":501} gives 2026, while a timeout message or a null
                        // message gives 1001.
                        isAuthorizationError(error.message) -> {
                            Logger.d(TAG, "检测到授权错误，映射为AUTH_ERROR")
                            2026
                        }

                        else -> 1001
                    }
                    
                    // 中断播放流程
                    callback.onInterrupt(errorType)
                }
            )
            .let { compositeDisposable.add(it) }
    }

    
    /**
     * 处理该渠道免费/试听类型内容
     * 有畅听包ID则检查商品有效性，否则中断播放
     */
    private fun handleFzsChannelPreviewContent(playable: Playable, callback: InterceptorCallback) {
        // 检查用户是否登录（该渠道要求免费/试听类型内容也必须登录）
        if (!UserManager.getInstance().isLogin()) {
            // On this channel, login is required even for free and preview content. A logged-out
            // user is stopped with 2026 before listenPackageId is read.
            Logger.e(TAG, "星河渠道用户未登录，免费/试听类型内容也需要登录")
            callback.onInterrupt(2026)
            return
        }
        
        // 检查是否有畅听包ID
        val listenPackageId = playable.getExtraString("listenPackageId")
        
        // Only the presence of the extra decides the path here. checkItemValidityFzs reads the
        // extra again itself.
        if (!listenPackageId.isNullOrEmpty()) {
            // 有畅听包ID，需要检查商品有效性
            Logger.i(TAG, "星河渠道免费/试听类型内容有畅听包ID，检查商品有效性")
            checkItemValidityFzs(playable, callback)
        } else {
            // 无畅听包ID，中断播放
            Logger.i(TAG, "星河渠道免费/试听类型内容无畅听包ID")
            // Without a package id there is no preview fallback on this path, so free content is
            // interrupted too.
            callback.onInterrupt(2026)
        }
    }

    /**
     * 该渠道需要鉴权的内容检查商品有效性
     */
    private fun checkItemValidityFzs(playable: Playable, callback: InterceptorCallback) {
        // A missing extra becomes an empty string, so null and empty ids both end in 2026.
        val listenPackageId = playable.getExtraString("listenPackageId") ?: ""
        if (listenPackageId.isEmpty()) {
            Logger.e(TAG, "Listen package ID is empty, interrupt playing")
            callback.onInterrupt(2026)
            return
        }

        if(!UserManager.getInstance().isLogin()){
            Logger.e(TAG, "User not logged in, interrupt playing")
            callback.onInterrupt(2026)
            return
        }

        // An empty uid is sent as 0L, and any other uid is parsed with toLong. The response is a
        // map keyed by package id, and only an explicit true for this id counts as valid. A
        // missing key or false takes the preview path.
        TemplateRepository.getSkuItemValid(listenPackageId, UserManager.getInstance().getUid().takeIf { it.isNotEmpty() }?.toLong() ?: 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> 
                    if (response[listenPackageId] == true) {
                        fetchPlayUrl(playable, callback)
                    } else {
                        // 商品未开通，按试听限制获取播放URL
                        Logger.i(TAG, "Item not available: listenPackageId=$listenPackageId")
                        // An item that is not available does not stop playback. The user still
                        // gets a URL, capped as a preview, whereas a failed request interrupts
                        // with 1001.
                        fetchPlayUrlWithFzsPreviewLimit(playable, callback)
                    }
                },
                { error ->
                    Logger.e(TAG, "Error checking item validity: ${error.message}")
                    // A failed SKU request interrupts with 1001 and does not fall back to the
                    // preview path.
                    callback.onInterrupt(1001)
                }
            )
            .let { compositeDisposable.add(it) }
    }
    
    /**
     * 该渠道获取播放 URL 并设置试听限制
     */
    private fun fetchPlayUrlWithFzsPreviewLimit(playable: Playable, callback: InterceptorCallback) {
        val trackId = playable.id
        
        val currentToken = UserManager.getInstance().getAccessToken()
        
        if (trackId.isNullOrEmpty()) {
            Logger.e(TAG, "星河渠道: Track ID is empty: trackId=$trackId")
            callback.onInterrupt(2026)
            return
        }

        // On this path, a null or empty token interrupts with 2026 before any request is sent.
        if (currentToken.isNullOrEmpty()) {
            Logger.e(TAG, "星河渠道: Token is empty or expired, unable to fetch play URL")
            callback.onInterrupt(2026)
            return
        }
        
        TrackRepository.queryPlayUrl(currentToken, trackId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { urlInfo ->
                    Logger.i(TAG, "星河渠道获取播放URL成功: ${urlInfo.url}")

                    // 设置播放 URL
                    playable.setUrl(urlInfo.url)
                    // Size is set before the try block, so it is kept even if writing the extras
                    // fails.
                    playable.setSize(urlInfo.fileSize.toInt())
                    
                    // 记录原始时长并设置试听限制
                    try {
                        // The playable's duration is left unchanged. Its value is copied to
                        // original_track_duration, url_duration is set to
                        // FZS_FREE_PREVIEW_DURATION, and fzs_preview_mode is set to true, which
                        // happens only on this path.
                        playable.putExtraInt("original_track_duration", playable.getDuration())
                        val freePreviewDuration = FZS_FREE_PREVIEW_DURATION // 试听时长(秒)
                        playable.putExtraInt("url_duration", freePreviewDuration)
                        playable.putExtraBoolean("fzs_preview_mode", true)
                        Logger.i(TAG, "星河渠道免费/试听类型内容试听限制设置成功: 原时长=${playable.getDuration()}秒, 试听限制=${freePreviewDuration}秒")
                    } catch (e: Exception) {
                        Logger.e(TAG, "设置星河渠道试听限制失败: ${e.message}")
                    }
                    
                    // 继续下一步
                    callback.onContinue(playable)
                },
                { error ->
                    Logger.e(TAG, "星河渠道获取播放URL失败: ${error.message}")
                    
                    // 中断播放流程
                    callback.onInterrupt(1001)
                }
            )
            .let { compositeDisposable.add(it) }
    }
}
