/*
 * Gathers experience metrics for one mini app during a session and publishes them as one batch on
 * an event bus. The companion caches one instance per appId_version_channel key. startExperience
 * sets the isStart flag and starts GZLExperienceService. While the flag is set, the collect
 * methods record FPS minima, image requests and interaction events, and an IO thread records sizes
 * of local images under a resource directory. collectPkgSize writes straight to GZLMMKVManager
 * without checking the flag. stopExperience clears the flag, may call experienceDataUpload to turn
 * the data into keyed GZLExperienceDataBean entries, then drops the cached instance and stops the
 * service.
 */
package com.zenlanex.smart.gzlminiapp.core.experience

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.api.experience.bean.GZLExperienceEventDataBean
import com.zenlanex.smart.gzlminiapp.core.api.experience.event.EventDefineOfGZLExperienceEvent
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPerformanceDataUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: 小程序体验数据收集管理
 */
class GZLExperienceManager private constructor(
    private val miniAppId: String,
    private val miniAppVersion: String?,
    private val channelId: String?
) : IGZLExperienceCollect {
    companion object {
        private const val TAG = "GZLExperienceManager"

        private const val KEY_CACHE_EXPERIENCE_SIZE = "KEY_CACHE_EXPERIENCE_SIZE"

        /**
         * Keyed the same way as experienceId, which lets stopExperience remove its own entry using
         * that id.
         */
        private var mInstances = mutableMapOf<String, IGZLExperienceCollect>()

        @JvmStatic
        fun instance(
            miniAppId: String,
            miniAppVersion: String? = null,
            channelId: String? = null
        ): IGZLExperienceCollect {
            // Null parts are written as "null", e.g. ("app1", null, null) gives "app1_null_null",
            // so omitting version and channel still yields one shared key.
            val key = "${miniAppId}_${miniAppVersion}_$channelId"
            var instance = mInstances[key]
            if (instance == null) {
                instance = GZLExperienceManager(miniAppId, miniAppVersion, channelId)
                mInstances[key] = instance
            }
            return instance
        }

        private fun isImage(file: File): Boolean {
            return isImageByExtension(file)
        }

        /**
         * 根据文件扩展名检查文件是否是图片
         */
        private fun isImageByExtension(file: File): Boolean {
            val fileName = file.name
            // Takes everything after the last dot. A name with no dot gives -1 + 1 = 0, so the
            // whole name is compared. For example, "a.PNG" becomes "png" and matches, while
            // "photo" does not.
            val extension = fileName.substring(fileName.lastIndexOf(".") + 1)
            val imageExtensions = arrayOf("jpg", "jpeg", "png", "gif", "bmp")
            return extension.lowercase(Locale.getDefault()) in imageExtensions
        }

        /**
         * Walks the directory tree depth-first and adds each image's path to the manager's
         * localImageInfos with its size in whole kilobytes (2047 bytes becomes 1). A null result
         * from listFiles is skipped.
         */
        private fun collectLocalImages(
            manager: GZLExperienceManager,
            directory: File
        ) {
            directory.listFiles()?.forEach { file ->
                if (file.isFile) {
                    if (isImage(file)) {
                        manager.localImageInfos[file.absolutePath] = file.length() / 1024
                    }
                } else if (file.isDirectory) {
                    collectLocalImages(manager, file)
                }
            }
        }
    }

    /**
     * Built the same way as the cache key in instance(), and also used as the suffix of the
     * persisted package-size key.
     */
    private val experienceId: String

    /**
     * Volatile so that a change made by startExperience or stopExperience is visible to collect
     * calls made on other threads.
     */
    @Volatile
    private var isStart: Boolean = false

    /**
     * Holds the lowest FPS reported for each page path.
     */
    private val fpsInfo: MutableMap<String, Long> = mutableMapOf()

    private var pkgSize = 0L

    private val requestUrls: MutableList<String> = mutableListOf()

    /**
     * Holds image requests grouped by page path, in the order they arrived.
     */
    private val imageInfos: MutableMap<String, MutableList<GZLExperienceImageRequest>> =
        mutableMapOf()

    private val universalInfos: MutableList<GZLExperienceUniversalBean> = mutableListOf()

    // 本地缓存
    private val localImageInfos: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    init {
        experienceId = "${miniAppId}_${miniAppVersion}_$channelId"
    }
    
    /**
     * Reads the value stored by collectPkgSize, or 0 if none was ever stored for this
     * experienceId.
     */
    private fun getPersistedPkgSize(): Long {
        return GZLMMKVManager.getLong("$KEY_CACHE_EXPERIENCE_SIZE$experienceId", 0L)
    }

    override fun collectFPS(pagePath: String, fps: Long) {
        if (!isStart) return
        GZLLog.i(TAG, "$pagePath -fps: $fps")
        // Keeps the worst value seen: reports of 58, then 45, then 60 leave 45 for that page.
        if (fpsInfo.containsKey(pagePath)) {
            val preValue = fpsInfo[pagePath] ?: 0
            fpsInfo[pagePath] = kotlin.math.min(preValue, fps)
        } else {
            fpsInfo[pagePath] = fps
        }
    }

    /**
     * Appends to the page's list, creating the list on the first request for that page.
     */
    override fun collectImage(pagePath: String, imageRequest: GZLExperienceImageRequest) {
        if (!isStart) return
        val list = imageInfos[pagePath] ?: mutableListOf()
        list.add(imageRequest)
        imageInfos[pagePath] = list
    }

    override fun collectLocalResource(resourceFile: String) {
        if (!isStart) return
        // The scan runs asynchronously, so localImageInfos may still be filling when this method
        // returns. A path that is missing or is not a directory adds nothing.
        ThreadEnv.io().execute {
            val file = File(resourceFile)
            if (file.exists() && file.isDirectory) {
                collectLocalImages(this, file)
            }
        }
    }

    /**
     * Stored even when no session is active, truncated toward zero (1234.9 becomes 1234). The
     * value outlives this instance under the same experienceId.
     */
    override fun collectPkgSize(size: Double) {
        GZLMMKVManager.set("$KEY_CACHE_EXPERIENCE_SIZE$experienceId", size.toLong())
    }

    override fun collectURL(url: String) {
        if (!isStart) return
        this.requestUrls.add(url)
    }

    override fun collectUniversal(type: UniversalMethodType, name: String) {
        if (!isStart) return
        this.universalInfos.add(
            GZLExperienceUniversalBean(
                type = type.name,
                name = name,
                timestamp = System.currentTimeMillis()
            )
        )
    }

    /**
     * Builds entries in a fixed order: one per page FPS minimum, one package-size entry (present
     * even when 0), one per image request, one per interaction, one basic-info entry, then one per
     * local image. It sends the whole list with the app identifiers in a single event and does not
     * clear the collected data.
     */
    override fun experienceDataUpload() {
        val data = mutableListOf<GZLExperienceDataBean>()
        // FPS
        data.addAll(fpsInfo.map {
            GZLExperienceDataBean(
                key = "lower_average_frame_rate",
                data = mapOf(
                    "page" to it.key,
                    "min" to it.value
                )
            )
        })
        //包大小
        data.add(
            GZLExperienceDataBean(
                "mini_program_package_size", mapOf(
                    "size" to getPersistedPkgSize()
                )
            )
        )
        // 图片请求
        data.addAll(imageInfos.flatMap {
            it.value.map { value ->
                GZLExperienceDataBean(
                    "image_requests", mapOf(
                        "page" to it.key,
                        "url" to value.image,
                        "isLegalDomain" to value.isLegalDomain,
                        "size" to value.size,
                        "timestamp" to value.requestTimeStamp,
                    )
                )
            }
        })

        //交互频率
        data.addAll(universalInfos.map {
            GZLExperienceDataBean(
                key = "ttt_interaction_frequency",
                data = mapOf(
                    "type" to it.type,
                    "name" to it.name,
                    "timestamp" to it.timestamp,
                )
            )
        })

        //基础信息
        val startTotalTime = GZLMiniAppTrackUtils.getStartTotalTimeMap()[miniAppId] as Long? ?: 0L
        // Combines the start time that GZLMiniAppTrackUtils recorded for this app id (0 when there
        // is no entry) with download and launch times from MiniAppPerformanceDataUtil.
        data.add(
            GZLExperienceDataBean(
                "mini_basic_info", mapOf(
                    "start_total_time" to startTotalTime,
                    "down_time" to MiniAppPerformanceDataUtil.instance.getMiniAppPackageDownloadTime(miniAppId),
                    "open_duration" to MiniAppPerformanceDataUtil.instance.getMiniAppLaunchTime(miniAppId, 0)
                )
            )
        )

        // 图片大小
        data.addAll(localImageInfos.map {
            GZLExperienceDataBean(
                "package_image_check", mapOf(
                    "file" to it.key,
                    "size" to it.value,
                )
            )
        })
        GZLLog.i(TAG, data.toString())

        ThingLiveBus.of(EventDefineOfGZLExperienceEvent::class.java).experienceUpload().send(
            GZLExperienceEventDataBean().apply {
                this.miniAppId = this@GZLExperienceManager.miniAppId
                this.miniAppVersion = this@GZLExperienceManager.miniAppVersion
                this.channelId = this@GZLExperienceManager.channelId
                this.data = data
            }
        )
    }

    /**
     * Debug builds always enable collection; otherwise only preview sessions do.
     */
    override fun isEnable(isPreview: Boolean): Boolean {
        if (GZLWrapper.isAppDebug()) {
            return true
        }
        return isPreview
    }

    override fun isOpen(): Boolean {
        GZLLog.i(TAG, "isOpen: $isStart $experienceId")
        return isStart
    }

    override fun startExperience(context: Context) {
        // Repeated calls during a running session do nothing, so the service starts once per
        // session.
        if (isStart) return
        GZLLog.i(TAG, "startExperience: $experienceId")

        // Set before the service starts, so collection begins immediately.
        isStart = true

        GZLExperienceService.startService(
            context = context,
            miniAppId = miniAppId,
            miniAppVersion = miniAppVersion,
            channelId = channelId
        )
    }

    override fun stopExperience(context: Context, shouldUpload: Boolean) {
        GZLLog.i(TAG, "stopExperience: $experienceId")
        if (!isStart) return

        // Cleared before uploading, so collect calls that arrive during or after the upload are
        // ignored.
        isStart = false

        // 标记需要上报时才执行上报
        if (shouldUpload) {
            experienceDataUpload()
        }
        // Dropping the cached instance means the next instance() call with the same identifiers
        // gets a new, empty collector.
        mInstances.remove(experienceId)
        GZLExperienceService.stopService(context)
    }

}
