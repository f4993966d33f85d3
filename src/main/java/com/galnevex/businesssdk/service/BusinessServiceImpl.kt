/*
 * Connects SDK callers to the network repositories and to Android navigation. The jump methods
 * turn a type and value into an Intent with a custom action and start it. Each fetch method runs
 * one repository request and hands the result to a nullable Callback. RxJava requests subscribe on
 * the io scheduler, observe on the main thread, and go into one shared CompositeDisposable, while
 * the listen-list request runs as a coroutine in a shared scope and switches to Dispatchers.Main
 * for its callback. Success callbacks get the parsed response without any check of its code, and
 * failures are logged and then passed to onFailure. dispose() stops callback delivery for pending
 * RxJava requests and cancels the coroutine scope, so listen-list requests made after it never
 * run.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import android.content.Intent

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.listen.ListenGroup
import com.galnevex.businesssdk.network.bean.search.TextSearchResponse
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.network.repository.BusinessRepository
import com.galnevex.businesssdk.network.repository.CommonRepository
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 业务服务实现
 */
class BusinessServiceImpl(private val context: Context) : BusinessService() {

    /**
     * Holds every RxJava subscription made by the fetch methods so dispose() can stop them
     * together. The coroutine scope declared next uses Dispatchers.Default with a SupervisorJob,
     * so a failing child coroutine does not cancel the others in the scope.
     */
    private val compositeDisposable = CompositeDisposable()

    // 协程作用域，用于执行听单列表请求
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * 根据type做跳转
     *
     * @param jumpType 类型：album、track、listen、content_pool、page、url
     * @param jumpValue 跳转值
     */
    override fun jumpWith(jumpType: String, jumpValue: String) {
        // Delegates to the three-argument overload with a null extValue. The Intent then has no
        // ext_value extra, and listen or content_pool types always resolve to the list action
        // rather than the rank action.
        jumpWith(jumpType, jumpValue, null)
    }

    /**
     * 根据type做跳转（带 extValue 关联数据）
     *
     * @param jumpType 类型：album、track、listen、content_pool、page、url
     * @param jumpValue 跳转值
     * @param extValue 关联数据；listen、content_pool 类型下为 "rank" 时跳转到榜单
     */
    override fun jumpWith(jumpType: String, jumpValue: String, extValue: String?) {
        // Everything from type matching to startActivity sits inside this try. An action with no
        // matching activity (ActivityNotFoundException), or any other exception, is only logged,
        // so callers get no error signal. This overload and the four-argument one repeat the same
        // branches separately, so a change to one branch needs the same change in the other.
        try {
            Logger.d("BusinessServiceImpl", "根据配置跳转: type=$jumpType, value=$jumpValue, extValue=$extValue")

            // Matching ignores case: "Album" and "ALBUM" both take the album branch. Types outside
            // the six handled ones fall to else and only produce a warning log.
            when (jumpType.lowercase()) {
                "album" -> {
                    // Album and track jumps share the same play action. A receiver tells them
                    // apart by the jump_type extra and by which id key, album_id or track_id, is
                    // present.
                    val action = "com.galnevex.business.action.play"

                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "album")
                        // A non-numeric or empty jumpValue does not throw here: toLongOrNull
                        // returns null and the id becomes 0. For example "abc" gives album_id 0,
                        // while "1024" gives 1024.
                        putExtra("album_id", jumpValue.toLongOrNull() ?: 0L)
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        // The context may be an application or service context rather than an
                        // Activity. Android expects this flag when an activity is started from a
                        // non-Activity context and can throw without it.
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }

                "track" -> {
                    val action = "com.galnevex.business.action.play"

                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "track")
                        putExtra("track_id", jumpValue.toLongOrNull() ?: 0L)
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }

                "listen", "content_pool" -> {
                    // Only the exact lowercase string "rank" selects the rank action; "Rank" or
                    // null picks the list action. For example, jumpWith("Listen", "88", "rank")
                    // builds the rank action with jump_type "listen" and jump_value 88L.
                    val action = if (extValue == "rank") {
                        "com.galnevex.business.action.rank"
                    } else {
                        "com.galnevex.business.action.list"
                    }

                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        // The lowercased input is stored, so this extra is always "listen" or
                        // "content_pool", whatever casing the caller used.
                        putExtra("jump_type", jumpType.lowercase())
                        // jump_value is a Long extra here, but a String extra for "page" and
                        // "url". A receiver must read it with the matching getter.
                        putExtra("jump_value", jumpValue.toLongOrNull() ?: 0L)

                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                
                "page" -> {
                    val action = "com.galnevex.business.action.page"
                    
                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "page")
                        // No parsing happens for this type, so whatever the caller passed is sent
                        // exactly as given.
                        putExtra("jump_value", jumpValue)
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                
                "url" -> {
                    val action = "com.galnevex.business.action.url"
                    
                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "url")
                        putExtra("jump_value", jumpValue)
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                
                else -> {
                    // Unknown types start nothing. The warning logs the caller's original casing,
                    // not the lowercased form used for matching.
                    Logger.w("BusinessServiceImpl", "不支持的跳转类型: $jumpType")
                }
            }
        } catch (e: Exception) {
            // Logs every input together with the exception so a failed jump can be traced. The
            // method then returns normally.
            Logger.e("BusinessServiceImpl", "跳转失败: type=$jumpType, value=$jumpValue, extValue=$extValue", e)
        }
    }

    /**
     * 根据type做跳转（带 title 和 extValue 关联数据）
     *
     * @param jumpType 类型：album、track、listen、content_pool、page、url
     * @param jumpValue 跳转值
     * @param title 标题，可为空
     * @param extValue 关联数据；listen、content_pool 类型下为 "rank" 时跳转到榜单
     */
    override fun jumpWith(jumpType: String, jumpValue: String, title: String?, extValue: String?) {
        // Has the same branch logic as the three-argument overload, plus an optional title extra
        // that every branch adds when title is non-null. The two overloads do not call each other.
        try {
            Logger.d("BusinessServiceImpl", "根据配置跳转: type=$jumpType, value=$jumpValue, title=$title, extValue=$extValue")

            when (jumpType.lowercase()) {
                "album" -> {
                    val action = "com.galnevex.business.action.play"

                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "album")
                        putExtra("album_id", jumpValue.toLongOrNull() ?: 0L)
                        // 添加标题（如果提供）
                        title?.let { putExtra("title", it) }
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }

                "track" -> {
                    val action = "com.galnevex.business.action.play"

                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "track")
                        putExtra("track_id", jumpValue.toLongOrNull() ?: 0L)
                        // 添加标题（如果提供）
                        title?.let { putExtra("title", it) }
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }

                "listen", "content_pool" -> {
                    // As in the three-argument overload, title plays no part in choosing the
                    // action; only an extValue equal to "rank" does.
                    val action = if (extValue == "rank") {
                        "com.galnevex.business.action.rank"
                    } else {
                        "com.galnevex.business.action.list"
                    }

                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", jumpType.lowercase())
                        // Converts to a number with a 0 fallback, as for album and track ids, so
                        // "12x" becomes 0L.
                        putExtra("jump_value", jumpValue.toLongOrNull() ?: 0L)

                        // 添加标题（如果提供）
                        title?.let { putExtra("title", it) }

                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }

                "page" -> {
                    val action = "com.galnevex.business.action.page"

                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "page")
                        putExtra("jump_value", jumpValue)
                        // 添加标题（如果提供）
                        title?.let { putExtra("title", it) }
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }

                "url" -> {
                    val action = "com.galnevex.business.action.url"
                    
                    // 创建Intent并发送
                    val intent = Intent().apply {
                        setAction(action)
                        putExtra("jump_type", "url")
                        putExtra("jump_value", jumpValue)
                        
                        // 添加标题（如果提供）
                        title?.let { putExtra("title", it) }
                        
                        // 添加关联数据（如果提供）
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }

                else -> {
                    Logger.w("BusinessServiceImpl", "不支持的跳转类型: $jumpType")
                }
            }
        } catch (e: Exception) {
            Logger.e("BusinessServiceImpl", "跳转失败: type=$jumpType, value=$jumpValue, title=$title, extValue=$extValue", e)
        }
    }

    /**
     * 释放资源
     */
    fun dispose() {
        // clear() disposes each tracked subscription but leaves the container usable. RxJava
        // fetches made after this still run and are tracked.
        compositeDisposable.clear()
        // Cancelling the scope cancels its SupervisorJob. Any later fetchListenList launch on this
        // scope starts already cancelled and its body never runs.
        coroutineScope.cancel()
    }

    /**
     * 获取卡片列表
     * @param cardId 卡片ID
     * @param callback 回调函数
     */
    override fun fetchAblumList(cardId: Int, callback: Callback<com.galnevex.businesssdk.network.bean.ApiResponse<com.galnevex.businesssdk.network.bean.CardInfo>>?) {
        // An empty or non-numeric uid becomes 0L, so the request is still sent, with uid 0.
        val userId = UserManager.getInstance().getUid().toLongOrNull() ?: 0L
        // Page 1, limit 10 and style "2xN" are fixed; only cardId comes from the caller. The
        // request runs on the io scheduler and both callbacks run on the main thread.
        val disposable = BusinessRepository.fetchAblumList(
            page = 1,
            limit = 10,
            uid = userId,
            style = "2xN",
            cardId = cardId,
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取卡片列表成功: title=${response.data?.title}")
                    // The response is handed over without any check of its code or data, so a
                    // server-side error code still arrives through onSuccess.
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取卡片列表失败: cardId=$cardId", error)
                    // Transport or parsing errors arrive here. With a null callback the error is
                    // only logged.
                    callback?.onFailure(error)
                }
            )
        // Tracking the subscription lets dispose() stop it; once it is disposed, neither callback
        // fires for this request.
        compositeDisposable.add(disposable)
    }

    /**
     * 批量获取专辑信息
     * @param ids 专辑ID，多个用逗号分隔
     * @param callback 回调函数
     */
    override fun fetchAlbumBatch(ids: String, callback: Callback<com.galnevex.businesssdk.network.bean.ApiResponse<List<Album>>>?) {
        Logger.d("BusinessServiceImpl", "批量获取专辑信息: ids=$ids")
        // Unlike the card fetches, the uid is passed as a nullable Long. An empty or non-numeric
        // uid becomes null instead of 0, and the null goes to the repository as is.
        val disposable = BusinessRepository.fetchAlbumBatch(ids, UserManager.getInstance().getUid().toLongOrNull())
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "批量获取专辑信息成功: ids=$ids, ${response.data?.size} 个专辑")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "批量获取专辑信息失败: ids=$ids", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取卡片列表
     * @param cardId 卡片ID
     * @param callback 回调函数
     */
    override fun fetchCardList(cardId: Int, callback: Callback<com.galnevex.businesssdk.network.bean.ApiResponse<com.galnevex.businesssdk.network.bean.CardInfo>>?) {
        // Uses the same uid fallback to 0L as fetchAblumList.
        val userId = UserManager.getInstance().getUid().toLongOrNull() ?: 0L
        // The style comes from getStyleByCardId(cardId) instead of being fixed. Paging is fixed at
        // page 1, limit 10, as in the other card fetches.
        val disposable = BusinessRepository.fetchCardList(
            page = 1,
            limit = 10,
            uid = userId,
            style = getStyleByCardId(cardId),
            cardId = cardId,
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取卡片列表成功: title=${response.data?.title}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取卡片列表失败: cardId=$cardId", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取听单列表
     * @param ids 听单ID，多个用逗号分隔
     * @param page 页码
     * @param limit 每页大小
     * @param callback 回调函数
     */
    override fun fetchListenList(page: Int, limit: Int, ids: String, callback: Callback<com.galnevex.businesssdk.network.bean.ApiResponse<Map<String, ListenGroup>>>?) {
        Logger.d("BusinessServiceImpl", "获取听单列表: page=$page, limit=$limit, ids=$ids")
        // Runs on Dispatchers.Default through the shared scope rather than RxJava. This request is
        // therefore not in compositeDisposable and only the scope cancel in dispose() stops it.
        coroutineScope.launch { 
            try {
                // page, limit and ids pass through unchanged, with no uid added. Any exception
                // thrown by this call is handled by the catch below.
                val response = BusinessRepository.fetchListenList(page, limit, ids)
                // 回到主线程执行回调
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(response)
                }
            } catch (e: Exception) {
                // The catch covers Exception and switches to the main thread, as the success path
                // does, so onFailure and onSuccess run on the same thread. If the scope has been
                // cancelled, withContext does not run this block and no callback is made.
                withContext(Dispatchers.Main) {
                    Logger.e("BusinessServiceImpl", "获取听单列表失败: ids=$ids", e)
                    callback?.onFailure(e)
                }
            }
        }
    }

    /**
     * 获取榜单列表
     * @param cardId 卡片ID
     * @param callback 回调函数
     */
    override fun fetchRankList(cardId: Int, callback: Callback<com.galnevex.businesssdk.network.bean.ApiResponse<com.galnevex.businesssdk.network.bean.CardInfo>>?) {
        val userId = UserManager.getInstance().getUid().toLongOrNull() ?: 0L
        // Uses the same fixed paging and uid fallback as the other card fetches, with style
        // "rank".
        val disposable = BusinessRepository.fetchRankList(
            page = 1,
            limit = 10,
            uid = userId,
            style = "rank",
            cardId = cardId,
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取合辑列表成功: title=${response.data?.title}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取合辑列表失败: cardId=$cardId", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取推荐列表
     * @param cardId 卡片ID
     * @param callback 回调函数
     */
    override fun fetchRecommendList(cardId: Int, callback: Callback<com.galnevex.businesssdk.network.bean.ApiResponse<com.galnevex.businesssdk.network.bean.CardInfo>>?) {
        val userId = UserManager.getInstance().getUid().toLongOrNull() ?: 0L
        // Style "recommend" is fixed; apart from the repository method, the request matches
        // fetchRankList.
        val disposable = BusinessRepository.fetchRecommendList(
            page = 1,
            limit = 10,
            uid = userId,
            style = "recommend",
            cardId = cardId,
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取推荐列表成功: title=${response.data?.title}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取推荐列表失败: cardId=$cardId", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取订阅专辑列表
     */
    override fun fetchSubscribeList(callback: Callback<ApiResponse<List<AlbumInfo>>>?) {
        val userId = UserManager.getInstance().getUid().toLongOrNull() ?: 0L
        // No cardId is sent here: the request carries only page 1, limit 10, style "subscribe" and
        // the uid.
        val disposable = BusinessRepository.fetchSubscribeList(
            page = 1,
            limit = 10,
            uid = userId,
            style = "subscribe",
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取我听过的专辑列表成功: code=${response.code}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取我听过的专辑列表失败", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 跳转到专辑详情页面
     * @param id 专辑ID
     */
    override fun jumpAlbumInfoList(id: Long) {
        // The album id is already a Long, so the parsing and 0 fallback of jumpWith do not apply.
        // The Intent otherwise matches jumpWith's album branch, without ext_value or title.
        try {
            Logger.d("BusinessServiceImpl", "跳转到专辑详情: albumId=$id")

            // 发送跳转事件
            val intent = Intent().apply {
                setAction("com.galnevex.business.action.play")
                putExtra("jump_type", "album")
                putExtra("album_id", id)
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // If no activity handles the play action, this throws and the catch below turns it
            // into a log entry only.
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("BusinessServiceImpl", "跳转到专辑详情失败: albumId=$id", e)
        }
    }

    /**
     * 跳转到音频详情页面
     * @param id 音频ID
     */
    override fun jumpTrackInfo(id: Long) {
        try {
            Logger.d("BusinessServiceImpl", "跳转到音频详情: trackId=$id")

            // Mirrors jumpAlbumInfoList, with jump_type "track" and the id stored under track_id.
            val intent = Intent().apply {
                setAction("com.galnevex.business.action.play")
                putExtra("jump_type", "track")
                putExtra("track_id", id)
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("BusinessServiceImpl", "跳转到音频详情失败: trackId=$id", e)
        }
    }

    /**
     * 获取设备VIP信息
     */
    override fun fetchDeviceVipInfo(callback: Callback<ApiResponse<DeviceVipInfo>>?) {
        Logger.d("BusinessServiceImpl", "获取设备VIP信息")
        // No uid or other argument is passed to this request.
        val disposable = BusinessRepository.fetchDeviceVipInfo()
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取设备VIP信息成功: code=${response.code}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取设备VIP信息失败", error as Throwable)
                    callback?.onFailure(error as Throwable)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取历史播放列表
     */
    override fun fetchCommonHistoryList(page: Int, limit: Int, callback: Callback<ApiResponse<List<HistoryInfo>>>?) {
        // The caller's page and limit are forwarded and no uid or style is sent. fetchHistoryList,
        // by contrast, fixes page 1, limit 10 and style "history".
        val disposable = BusinessRepository.fetchCommonHistoryList(
            page = page,
            limit = limit
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取通用历史播放列表成功: code=${response.code}")
                    // 直接使用原始数据，不需要转换
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取通用历史播放列表失败", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取历史播放列表
     */
    override fun fetchHistoryList(callback: Callback<com.galnevex.businesssdk.network.bean.PagedApiResponse<HistoryInfo>>?) {
        // Returns a PagedApiResponse instead of an ApiResponse. The uid falls back to 0 for an
        // empty or non-numeric value.
        val disposable = BusinessRepository.fetchHistoryList(
            page = 1,
            limit = 10,
            uid = UserManager.getInstance().getUid().toLongOrNull() ?: 0L,
            style = "history",
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取历史播放列表成功: code=${response.code}")
                    // 直接使用原始数据，不需要转换
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取历史播放列表失败", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Searches albums by query text with paging chosen by the caller. The uid is sent as a
     * nullable Long, which is null when it does not parse, and the results arrive on the main
     * thread.
     */
    override fun searchAlbum(query: String, page: Int, limit: Int, callback: Callback<ApiResponse<List<Album>>>?) {
        val userId = UserManager.getInstance().getUid().toLongOrNull()
        Logger.d("BusinessServiceImpl", "搜索专辑: query=$query, page=$page, limit=$limit,  uid=$userId")
        val disposable = BusinessRepository.searchAlbum(query, page, limit, userId)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "搜索专辑成功: query=$query, 找到 ${response.data?.size} 个专辑")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "搜索专辑失败: query=$query", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取专辑音频列表
     * @param albumId 专辑ID
     * @param callback 回调函数
     */
    override fun fetchTrackList(albumId: Long, recordId: Long, page: Int, limit: Int, sort: String, callback: Callback<TrackPage>?) {
        Logger.d("BusinessServiceImpl", "获取专辑音频列表: albumId=$albumId, page=$page, limit=$limit, sort=$sort")
        // ifEmpty turns an empty uid into "0", so it becomes 0L after toLong. A non-empty uid goes
        // to toLong as it stands.
        val uid = UserManager.getInstance().getUid().ifEmpty { null } ?: "0"
        // TrackRepository takes its arguments in a different order from this method's parameters:
        // sort comes before page and limit, and recordId comes last. The result is a TrackPage,
        // not an ApiResponse.
        val disposable = TrackRepository.queryTracks(albumId, sort, page, limit, uid.toLong(), recordId)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取专辑音频列表成功: albumId=$albumId, 总数=${response.count}, 当前页=${response.currentPage}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取专辑音频列表失败: albumId=$albumId", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 批量获取音频信息
     * @param ids 音频ID，多个用逗号分隔
     * @param callback 回调函数
     */
    override fun fetchTrackBatch(ids: String, callback: Callback<ApiResponse<List<Track>>>?) {
        Logger.d("BusinessServiceImpl", "批量获取声音信息: ids=$ids")
        // As in fetchAlbumBatch, ids pass through as given and the uid is a nullable Long.
        val disposable = BusinessRepository.fetchTrackBatch(ids, UserManager.getInstance().getUid().toLongOrNull())
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "批量获取声音信息成功: ids=$ids, ${response.data?.size} 个声音")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "批量获取声音信息失败: ids=$ids", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取通用订阅列表
     * @param page 页码
     * @param limit 每页大小
     * @param callback 回调函数
     */
    override fun fetchCommonSubscribeList(page: Int, limit: Int, callback: Callback<CommonSubscribeResponse>?) {
        Logger.d("BusinessServiceImpl", "获取通用订阅列表: page=$page, limit=$limit")
        // CommonRepository serves this call with only page and limit. The success log reads the
        // item count from data.list.
        val disposable = CommonRepository.fetchCommonSubscribeList(page = page, limit = limit)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "获取通用订阅列表成功: ${response.data?.list?.size} 个项目")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "获取通用订阅列表失败", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 查询生态权益资格
     * @param thirdDeviceInfo 第三方设备信息，可为空
     */
    override fun fetchEcoBenefitQualification(thirdDeviceInfo: String?, callback: Callback<ApiResponse<EcoBenefitData>>?) {
        Logger.d("BusinessServiceImpl", "查询生态权益资格: thirdDeviceInfo=$thirdDeviceInfo")
        // thirdDeviceInfo may be null and is forwarded as is. The uid is null when it does not
        // parse as a number.
        val disposable = BusinessRepository.fetchEcoBenefitQualification(
            thirdDeviceInfo = thirdDeviceInfo,
            uid = UserManager.getInstance().getUid().toLongOrNull()
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "查询生态权益资格成功: code=${response.code}, normalVip=${response.data?.benefitXmUser?.normalVip}, echoVip=${response.data?.benefitXmUser?.echoVip}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "查询生态权益资格失败", error as Throwable)
                    callback?.onFailure(error as Throwable)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 订阅专辑
     * @param albumId 专辑ID
     * @param callback 回调函数
     */
    override fun subscribeAlbum(albumId: Long, callback: Callback<BaseRequestInfo<Any>>?) {
        Logger.d("BusinessServiceImpl", "订阅专辑: albumId=$albumId")
        // A success here means only that a BaseRequestInfo was parsed. Callers need to read its
        // code to learn whether the subscription took effect.
        val disposable = CommonRepository.subscribeAlbum(albumId)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "订阅专辑成功: albumId=$albumId, code=${response.code}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "订阅专辑失败: albumId=$albumId", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 取消订阅专辑
     * @param albumId 专辑ID
     * @param callback 回调函数
     */
    override fun unsubscribeAlbum(albumId: Long, callback: Callback<BaseRequestInfo<Any>>?) {
        Logger.d("BusinessServiceImpl", "取消订阅专辑: albumId=$albumId")
        // Follows the same flow as subscribeAlbum, using the unsubscribe call. The two requests
        // run independently, so calls made close together give no ordering guarantee between their
        // callbacks.
        val disposable = CommonRepository.unsubscribeAlbum(albumId)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "取消订阅专辑成功: albumId=$albumId, code=${response.code}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "取消订阅专辑失败: albumId=$albumId", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 批量查询是否订阅
     * @param albumIds 专辑ID，多个用逗号分隔
     * @param callback 回调函数
     */
    override fun isSubscribeBatch(albumIds: String, callback: Callback<ApiResponse<Map<String, Boolean>>>?) {
        Logger.d("BusinessServiceImpl", "批量查询是否订阅: albumIds=$albumIds")
        // No uid is attached. The result map has String keys and Boolean values, and its size is
        // logged on success.
        val disposable = BusinessRepository.isSubscribeBatch(albumIds)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "批量查询是否订阅成功: albumIds=$albumIds, ${response.data?.size} 个结果")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "批量查询是否订阅失败: albumIds=$albumIds", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 验证专辑权限
     * @param albumId 专辑ID
     * @param callback 回调函数，返回权限验证结果AuthResult
     */
    override fun verifyAlbumPermission(albumId: Long, callback: Callback<AuthResult>?) {
        Logger.d("BusinessServiceImpl", "验证专辑权限: albumId=$albumId")
        // The result is an AuthResult, not an ApiResponse. Its hasPermission, albumId and message
        // fields are only logged here and passed on unchanged.
        val disposable = TrackRepository.verifyAlbumPermission(albumId)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "专辑权限验证结果: authResult=${response.hasPermission}, albumId=${response.albumId}, desc=${response.message}")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "验证专辑权限失败: albumId=$albumId", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Sends the text and a limit that is kept as a String to BusinessRepository.textAiSearch. No
     * uid is added, and the callbacks run on the main thread like the other RxJava fetches.
     */
    override fun textAiSearch(text: String, limit: String, callback: Callback<ApiResponse<TextSearchResponse>>?) {
        Logger.d("BusinessServiceImpl", "文本AI搜索: text=$text, limit=$limit")
        val disposable = BusinessRepository.textAiSearch(text, limit)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Logger.d("BusinessServiceImpl", "文本AI搜索成功: text=$text")
                    callback?.onSuccess(response)
                },
                { error ->
                    Logger.e("BusinessServiceImpl", "文本AI搜索失败: text=$text", error)
                    callback?.onFailure(error)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Declares an empty companion object that adds no members.
     */
    companion object
}
