/*
 * Wraps one BusinessSDK instance and its audio service in a single object shared by the whole
 * process. initBusinessSdk and setWebViewProcessSuffix set the SDK up, and the audio service is
 * created lazily from the SDK context the first time it is used. registerPlayerListener turns raw
 * player events into whole-percent progress and numeric status codes for the one
 * PlayStatusListener installed through setStatusListener. It uses lastPosition and lastProgress to
 * drop repeated progress reports. Playback changes also update a cached ConversationData2 through
 * syncConversationData and saveConversationStatus. The floating-player helpers combine SDK
 * visibility, play state and a stored close flag to decide whether to show, hide or stop.
 */
package com.ralbenia.intelligent.view.manager

import android.app.Activity
import android.app.Application
import android.os.Build
import android.webkit.WebView

import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.AiConversationActivity
import com.ralbenia.intelligent.view.activity.headphones.bean.ConversationData2
import com.ralbenia.intelligent.view.activity.xmly.XiMaActivity
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.config.BusinessSdkConfig
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.service.AudioPlayerListener
import com.galnevex.businesssdk.service.AudioServiceImpl
import com.galnevex.businesssdk.service.BusinessServiceImpl
import com.galnevex.businesssdk.view.mini.XMMiniPlayerView
import com.galnevex.businesssdk.webview.IWebView

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * 喜马拉雅 SDK 管理类
 */
object XiMaManager {
    // 播放相关服务
    val audioService: AudioServiceImpl by lazy {
        // Created once, on first access, from the context returned by BusinessSDK.getContext().
        // Every playback wrapper and the player listener share this one instance.
        val context = BusinessSDK.getContext()
        AudioServiceImpl(context) // 使用 context 应用上下文
    }
    private val businessService by lazy {
        val context = BusinessSDK.getContext()
        BusinessServiceImpl(context) // 使用 context 应用上下文
    }


    // 当前播放的音乐信息
    private var currentPlayable: Playable? = null

    // 播放状态回调接口
    interface PlayStatusListener {
        /**
         * progress is the whole percent computed in registerPlayerListener, and that caller always
         * passes isPlaying as true.
         */
        fun onProgressUpdate(progress: Int, isPlaying: Boolean)
        /**
         * type carries the numeric codes sent from this object (111, 112, 113, 115, 120, 122,
         * 123); playable defaults to null, as in the pause callback.
         */
        fun onPlaybackStatus(type: Int, isPlaying : Boolean, playable: Playable? = null)
        /**
         * Called only for SDK error codes 2021 and 2026, and only while the player view's current
         * activity is AiConversationActivity.
         */
        fun onPlaybackError(code: Int)
    }

    /**
     * The single receiver of all status callbacks. Calling setStatusListener again drops the
     * previous listener, and null silences every notification.
     */
    private var statusListener: PlayStatusListener? = null

    /**
     * Does nothing when playable is null. A close click stores false under xmly_float_close and
     * reports 111; a control click reports 113 when playing or 115 otherwise. The album-cover
     * check is a separate if that runs after these branches.
     */
    private fun onMiniPlayerClick(view: IWebView?, type: Int, playable: Playable?, playing: Boolean) {
        Logger.d("XiMaManager type:" + type + ", playable: " + playable  + ", playing: " + playing)
        playable?.let {
            if (type == XMMiniPlayerView.VIEW_TYPE_CLOSE) {
                MMKVUtils.putBoolean("xmly_float_close", false)
                XiMaManager.statusListener?.onPlaybackStatus(111, false,playable)
            } else if (type == XMMiniPlayerView.VIEW_TYPE_CONTROL) {
                if (playing) {
                    XiMaManager.statusListener?.onPlaybackStatus(113,true,playable)
                } else {
                    XiMaManager.statusListener?.onPlaybackStatus(115,false,playable)
                }
            }

            if (type == XMMiniPlayerView.VIEW_TYPE_ALBUM_COVER) {
                val currentActivity = businessSdk.playerViewCurrentActivity
                Logger.d("XiMaManager"," currPage:$currentActivity")
                // Inside XiMaActivity the existing H5 page is told about the click, and nothing
                // happens if no WebView was registered. Anywhere else, the default player URL for
                // the playable is opened through the ARouter route.
                if (currentActivity is XiMaActivity) {
                    if (view != null) {
                        businessSdk.notifyH5FloatingPlayerClick(view,playable)
                    }
                } else {
                    val playerUrl = businessSdk.buildDefaultPlayerUrl(playable)
                    ARouter.getInstance().build("/xmly/activities/XiMaActivity")
                        .withString("extra_url", playerUrl)
                        .navigation()
                }
            }

        }
    }
    // 上次播放的位置和状态
    private var lastPosition: Long = -1
    /**
     * Both values start at -1, so the first callback whose position and percent are zero or above
     * passes the dedupe checks. onPlaybackStopped resets lastProgress to -1.
     */
    private var lastProgress: Int = -1

    /**
     * 初始化 SDK
     */
    fun initBusinessSdk(context: Application) {
        // Returns early if the SDK is already initialized, so repeat calls keep the first
        // configuration. Any exception from building the config or from init is caught and logged,
        // so callers never see it, and the isSdkInitialized guards then return false.
        try {
            // 检查是否已经初始化过，避免重复初始化
            if (BusinessSDK.isInitialized()) {
                Logger.d("XiMaManager BusinessSDK 已经初始化，跳过初始化步骤")
                return
            }

            // 初始化SDK的配置
            val sdkConfig = BusinessSdkConfig.Builder()
                .setAppId(context.packageName) // 设置合作方的appId
                .setDebugMode(false)// 设置是否是debug模式
                .setWebViewUrl("https://m.ximalaya.com/gatekeeper/aiot-common-h5")
                .setEnableNotification(true) //是否开启通知面板
                .build()

            // 初始化喜马拉雅sdk
            BusinessSDK.init(context, sdkConfig) { isSuccess ->
                onSdkInitResult(isSuccess)
            }

            // 再次检查初始化状态，确保初始化成功
            if (BusinessSDK.isInitialized()) {
                // This check only logs. The init outcome also reaches onSdkInitResult through the
                // init callback.
                Logger.d("XiMaManager BusinessSDK 初始化状态检查：已初始化")
            } else {
                Logger.d("XiMaManager BusinessSDK 初始化状态检查：未初始化")
            }

        } catch (e: Exception) {
            Logger.d("XiMaManager BusinessSDK 初始化出错: ${e.message}")
        }
    }


    private fun onSdkInitResult(isSuccess:Boolean){
        if (isSuccess){
            Logger.d("XiMaManager BusinessSDK 初始化成功")
        }else{
            Logger.d("XiMaManager BusinessSDK 初始化失败")
        }
    }

    //运行多进程适告知webview，注意该方法支持api28以上的调用(28以下无此api)
    //且务必在WebView创建前调用
    fun setWebViewProcessSuffix(context: Application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28
            try {
                val processName = Application.getProcessName()
                val packageName = context.getPackageName()

                Logger.d("application process name = $processName")

                // The main process, whose name equals the package name, keeps the default WebView
                // data directory.
                if (processName != packageName) {
                    // Example: package a.b with process a.b:web gives suffix web, and a.b:web:1
                    // gives web_1, because any character other than letters, digits, dot,
                    // underscore and hyphen becomes an underscore. A process name that does not
                    // start with the package plus a colon is sanitized whole.
                    val suffix = if (processName.startsWith("$packageName:")) {
                        processName.removePrefix(packageName).trimStart(':').replace(Regex("[^a-zA-Z0-9._-]"), "_")
                    } else {
                        processName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
                    }
                    WebView.setDataDirectorySuffix(suffix)
                }
            } catch (e: Exception) {
                // Failures are printed and then ignored. One such failure is
                // setDataDirectorySuffix throwing because a WebView already exists in the process.
                e.printStackTrace()
            }
        }
    }

    /**
     * Appends -key to the logged-in account name; for example, account u1 gives u1-key.
     */
    fun getAccountKey(): String {
        val userLoginInfo = UserLoginData.getLoginInfo()
        val key = userLoginInfo.accountInfo.account + "-key"
        return key
    }

    /**
     * 检查是否有下一首
     */
    fun hasNextTrack(): Boolean {
        // Asks the audio service on every call and keeps no cached answer. The player listener
        // calls it on each deduplicated progress update, on each stop and on each track change.
        val asyncHasPreAndNext = audioService.hasPreAndNextTrack()
        val hasNextTrack = asyncHasPreAndNext.hasNextTrack
        return hasNextTrack
    }
    fun syncConversationData(
        data: ConversationData2?,
        playable: Playable?,
        playStatus: Boolean
    ) {
        // When playable is given, its fields overwrite the nested playable inside data; safe calls
        // skip each assignment when data or a nested object is null. Integer.parseInt needs id and
        // albumId to be decimal integer strings. Otherwise NumberFormatException reaches the
        // caller before isItemPlay is set.
        playable?.let { playable ->

            data?.progressData?.playable?.track_id =
                Integer.parseInt(
                    playable.id
                )
            data?.progressData?.playable?.track?.track_title = playable.title
            data?.progressData?.playable?.album_id =
                Integer.parseInt(playable.albumId)
            data?.progressData?.playable?.album_title =
                playable.albumTitle
            data?.progressData?.playable?.album_img =
                playable.albumImgUrl
            data?.progressData?.playable?.track?.duration =
                playable.duration
            data?.progressData?.playable?.album_pay_type =
                playable.payType
        }


	        // Applied whether or not playable was given. When data is null, nothing is saved.
	        data?.progressData?.isItemPlay = playStatus
        val title = data?.progressData?.playable?.track?.track_title
        val index = data?.progressData?.index
        Logger.d("XiMaManager setData ${title}; index: $index")
        // Callers pass getPlayStatus(), so these writes change the cached object in place and
        // saving it again keeps the same reference.
        if (data != null) {
            saveConversationStatus(data)
        }
    }
    /**
     * Holds a reference, not a copy, to the last ConversationData2 passed to
     * saveConversationStatus. It is null until the first save.
     */
    private var conversationData: ConversationData2? = null
    /**
     * 保存当前播放状态到缓存
     */
    fun saveConversationStatus(statusData: ConversationData2?) {
        val messageId = statusData?.messageId
        val index = statusData?.progressData?.index
        val playStatus = statusData?.progressData?.isItemPlay
        val progress = statusData?.aiMusicAdapter?.progress
        val title = statusData?.progressData?.playable?.track?.track_title
        Logger.d("XiMaManager setPlayStatus $;ID: " + messageId + ", index: " + index + " ; " + playStatus +"; 进度：  "+progress +" ;"+title)

        // A null argument clears the cache.
        conversationData = statusData

    }

    /**
     * 获取当前播放状态
     */

    fun getPlayStatus(): ConversationData2? {
        // These reads only feed the log line. The cached object itself is returned, so every
        // caller shares it and can change it.
        val messageId = conversationData?.messageId
        val index = conversationData?.progressData?.index
        val playStatus = conversationData?.progressData?.isItemPlay
        val progress = conversationData?.aiMusicAdapter?.progress
        val title = conversationData?.progressData?.playable?.track?.track_title
        Logger.d("XiMaManager getPlayStatus $;ID: " + messageId + ", index: " + index + " ; " + playStatus +"; 进度： "+progress +" ;"+title)

        return conversationData
    }


    /**
     * 判断当前Activity是显示了喜马拉雅的浮动窗口
     * @param activity 当前的Activity
     * @return 是否显示
     */
    fun isFloatingPlayerVisible2(activity: Activity?): Boolean {
        // Returns false before SDK init and for a null activity; otherwise the SDK decides
        // visibility for that activity.
        if (!isSdkInitialized()) return false

        val activityRef = WeakReference(activity).get()
        if (activityRef != null) {
           return  businessSdk.isFloatingPlayerVisible(activityRef)
        }
        return false
    }
    /**
     * 在当前Activity显示喜马拉雅的浮动窗口
     * @param activity 当前的Activity
     * @return 是否显示成功
     */
    fun showFloatingPlayer2(activity: Activity?): Boolean {
        // Shows the player only if it is not already visible, so a second call returns false
        // instead of showing it twice.
        if (!isSdkInitialized()) return false

        val activityRef = WeakReference(activity).get()
        if (activityRef != null) {
            if (!isFloatingPlayerVisible2(activityRef)) {
               return  businessSdk.showFloatingPlayer(activityRef)
            }
        }
        return false
    }
    /**
     * 隐藏当前Activity的喜马拉雅浮动窗口
     * @param activity 当前的Activity
     * @return 是否隐藏成功
     */
    fun hideFloatingPlayer2(activity: Activity?): Boolean {
        if (!isSdkInitialized()) return false

        val activityRef = WeakReference(activity).get()
        if (activityRef != null) {
            // Hides only a visible player that is not playing. While audio plays, the floating
            // player stays and false is returned.
            if (isFloatingPlayerVisible2(activityRef) && !isPlaying2()) {
                return  businessSdk.hideFloatingPlayer(activityRef)
            }
        }
        return false
    }
    /**
     * 刷新喜马拉雅浮动窗口的显示状态
     * @param mDevicesDTOList 设备列表
     * @param activity 当前的Activity
     */
    fun refreshFloatingPlayer(mDevicesDTOList: MutableList<HomeAllBean.DevicesDTO>?,activity: Activity?) {
     // Becomes true when at least one device passes every test: a supported model or one literal
     // model name, status 2, the stored xmly_float_close flag set to true, and a common login.
     var showMainFloat = false
        mDevicesDTOList?.forEach { item ->
            if ((DeviceManager.isXiMaSupported(item.model) || item.model=="Valvodex Bowie MC1 Pro") && item.status == 2 && XiMaManager.isFloatingPlayerClosed()&& UserLoginData.isCommonLogin()) {
                Logger.d("XiMaManager showMainFloat isSupport")
                showMainFloat = true
            }

        }

        // When such a device exists, nothing changes here. Otherwise, playing audio with no
        // visible floating player is stopped, and an idle player has its floating view hidden. For
        // example, a null or empty device list takes this path.
        if (!showMainFloat) {
            if (XiMaManager.isPlaying2()) {

                if (!XiMaManager.isFloatingPlayerVisible2(activity)) {
                    XiMaManager.stopPlayback()
                }

            } else {
                XiMaManager.hideFloatingPlayer2(activity)
            }
        }
    }
    /**
     * 注册迷你播放器监听器
     * @param view 当前的WebView
     */

    fun registerMiniPlayerListener(view: IWebView?) {
        // Captures view inside the click listener handed to the SDK, so onMiniPlayerClick receives
        // the WebView given here.
        businessSdk.setOnMiniPlayerViewClickListener { miniPlayerViewType: Int, playable: Playable?, playState: Boolean ->
            onMiniPlayerClick(view, miniPlayerViewType, playable, playState)
        }
    }

    fun releasePlayer(activity: Activity?) {
        // 停止所有播放
        if (isPlaying2()){
            // hideFloatingPlayer2 declines while isPlaying2 is true, which is why playback is
            // stopped before the hide call.
            stopPlayback()
        }

        hideFloatingPlayer2(activity)

        // 检查登录状态，已登录则退出喜马拉雅登录
        if (UserManager.getInstance().isLogin()) {
            // The SDK user session is ended only when a user is logged in.
            UserManager.getInstance().logout()
        }
    }

    /**
     * 获取当前SDK
     */
    val businessSdk: BusinessSDK by lazy { BusinessSDK.getInstance() }

    // 检查SDK初始化状态
    fun isSdkInitialized(): Boolean {
        // isPlaying2 and every floating-player helper check this first and return false before
        // init.
        return BusinessSDK.isInitialized()
    }

    // 判断字符串是否为合法的 JSON 对象
    fun isValidJson(str: String): Boolean {
        // Parsing as a JSONObject decides the result: {} gives true, while an array such as [1] or
        // plain text throws and gives false.
        return try {
            JSONObject(str)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 播放指定音频
     */
    fun playContent(
        albumId: String,
        trackId: String,
        listenPackageId: String,
        breakSecond: Double
    ): Boolean {
        // This wrapper and the pause, resume, stop and toggle wrappers below call audioService
        // without an init check; they return the service's own Boolean unchanged.
        return audioService.playContent(albumId, trackId, listenPackageId, breakSecond)
    }

    /**
     * 暂停播放
     */
    fun pausePlayback(): Boolean {
        return audioService.pause()
    }

    /**
     * 恢复播放
     */
    fun resumePlayback(): Boolean {
        return audioService.resume()
    }

    /**
     * 停止播放
     */
    fun stopPlayback(): Boolean {
        return audioService.stop()
    }

    /**
     * 播放/暂停切换
     */
    fun togglePlayback(): Boolean {
        return audioService.toggle()
    }

    /**
     * 是否正在播放
     */
    fun isPlaying2(): Boolean {
        // Before init this returns false without touching audioService, so the lazy service is not
        // created early.
        if (!isSdkInitialized()) return false
        return audioService.isPlaying
    }

    /**
     * 注册播放状态监听器
     */
    fun registerPlayerListener() {
        // Each call passes a new anonymous listener to addPlayerListener. All such listeners share
        // lastPosition, lastProgress and currentPlayable.
        audioService.addPlayerListener(object : AudioPlayerListener() {
            override fun onPlaybackProgressUpdate(
                position: Long,
                duration: Long,
                percent: Double
            ) {
                super.onPlaybackProgressUpdate(position, duration, percent)
                // 比较当前位置和上次位置，避免重复通知
                if (position == lastPosition) return
                // lastPosition is recorded before the percent check, so a new position with an
                // unchanged percent is absorbed without any callback.
                lastPosition = position
                // 转换为百分比进度
                val progressInt = (percent * 100).toInt()
                // 比较当前进度和上次进度，避免重复通知
                if (progressInt == lastProgress) return
                // Example: percent 0.456 gives 45. Later positions that still give 45 are dropped,
                // so the listener hears only about changes of whole percent.
                lastProgress = progressInt

                Logger.d(
                    "XiMaManager onPlaybackProgressUpdate " + position +
                            "; " + duration + "; " + percent + "; " + progressInt
                )

                statusListener?.onProgressUpdate(progressInt, true)

                // At 100 percent with no next track, code 123 is sent. onPlaybackStopped can then
                // send 122 for the same ending, because it checks the lastProgress of 100 stored
                // here.
                val hasNest = hasNextTrack()
                // 播放完毕
                if (progressInt == 100 && !hasNest) {
                    Logger.d("XiMaManager onPlaybackProgressUpdate NO_NEXT_STOP")
                    // 播放完毕
                    statusListener?.onPlaybackStatus(
                        123,
                        false,
                        null
                    )
                }
            }

            override fun onPlaybackStarted(playable: Playable?) {
                super.onPlaybackStarted(playable)

                Logger.d(
                    "XiMaManager onPlaybackStarted} " + playable?.title + " " + playable?.id
                )

                // A starting track records an analytics event, stops BsChatSingleton playback, and
                // sets xmly_float_close to true, which is the value refreshFloatingPlayer
                // requires.
                QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.xiMaPlaybackStartEvent())
                BsChatSingleton.getInstance().stopPlay()
                MMKVUtils.putBoolean("xmly_float_close", true)

            }

            override fun onPlaybackPaused(playable: Playable?) {
                super.onPlaybackPaused(playable)
                Logger.d("XiMaManager onPlaybackPaused} " + playable?.title + " " + playable?.id)
                // Marks the cached conversation item as not playing, then sends 115 with no
                // playable.
                syncConversationData(getPlayStatus(), playable, false)

                statusListener?.onPlaybackStatus(115, false)
            }


            override fun onPlaybackStopped() {
                super.onPlaybackStopped()

                val hasNest = hasNextTrack()//判断是否有下一首
                Logger.d("XiMaManager onPlaybackStopped} " + hasNest)
                // The end of the list is inferred only when the last reported percent was 100 and
                // no next track exists. Resetting lastProgress to -1 stops a later stop event from
                // sending 122 again.
                if (lastProgress == 100 && !hasNest) {
                    // 播放完毕，且不再有下一首
                    lastProgress = -1
                    Logger.d("XiMaManager onPlaybackStopped} NO_NEXT")
                    statusListener?.onPlaybackStatus(
                        122,
                        false,
                        null
                    )
                }

            }

            override fun onPlaybackError(errorMessage: String, errorCode: Int, track: Playable?) {
                super.onPlaybackError(errorMessage, errorCode, track)
                val title = track?.title
                val id = track?.id
                Logger.d("XiMaManager onPlaybackError " + errorMessage + "; " + errorCode + " ; " + title + " " + id + " == " + currentPlayable?.id)


                // 重置播放状态
                stopPlayback()


                // On AiConversationActivity, codes 2021 and 2026 mark the cached item as not
                // playing and are forwarded through onPlaybackError. On any other page, the
                // str_no_permission toast is shown instead.
                if (errorCode == 2021 || errorCode == 2026) {
                    if (businessSdk.playerViewCurrentActivity is AiConversationActivity) {
                        syncConversationData(getPlayStatus(), track, false)

                        statusListener?.onPlaybackError(errorCode)
                    } else {
                        // 当前页面不是AiConversationActivity
                        Logger.d("XiMaManager onPlaybackError currentActivity： 非AiConversationActivity")
                        ToastUtils.show(R.string.str_no_permission)
                    }
                }

                // Sent for every error code, after the branch above, together with the failing
                // track.
                statusListener?.onPlaybackStatus(
                    112,
                    false,
                    track
                )

            }

            // Only logs; end-of-playback notices come from the progress and stop handlers.
            override fun onPlaylistCompleted() {
                super.onPlaylistCompleted()
                // 播放列表播放完成
                Logger.d("XiMaManager onPlaylistCompleted")
            }

            override fun onPlaybackChanged(direction: String, playable: Playable?) {
                super.onPlaybackChanged(direction, playable)
                val hasNest = hasNextTrack()
                Logger.d("XiMaManager onPlaybackChanged " + "当前 " + direction + "; " + playable?.title + " " + playable?.id + " " + playable?.albumId + " " + hasNest)
                // Tracks are compared by id, so a repeat of the same track, or null after null, is
                // ignored. Only a real change marks the cached item as playing, updates
                // currentPlayable and sends 120.
                if (currentPlayable?.id != playable?.id) {

                    syncConversationData(getPlayStatus(), playable, true)



                    Logger.d(
                        "XiMaManager onPlaybackChanged " + "之前 " + direction + "; " + currentPlayable?.title + " " + currentPlayable?.id + " " + currentPlayable?.albumId + " " + hasNest
                    )

                    // 播放内容发生切换
                    currentPlayable = playable

                    statusListener?.onPlaybackStatus(
                        120,
                        true,
                        playable
                    )
                }

            }
        })
    }


    // 判断浮窗是否关闭
    fun isFloatingPlayerClosed(): Boolean {
       // Reads the flag that a mini-player close click sets to false and a playback start sets to
       // true.
       val float = MMKVUtils.getBoolean("xmly_float_close")
        return float
    }



    /**
     * 格式化秒数
     */
    fun formatDuration(totalSeconds: Int): String {
        // Example: 3725 seconds gives 1 h, 2 min, 5 s and the text 01:02:05. 125 seconds gives
        // 02:05, because the hour part is left out when it is zero.
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    fun setStatusListener(playStatusListener: PlayStatusListener?) {
        statusListener = playStatusListener
    }

}
