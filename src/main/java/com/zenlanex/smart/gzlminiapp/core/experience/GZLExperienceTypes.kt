package com.zenlanex.smart.gzlminiapp.core.experience

import android.content.Context

/** Kinds of universal calls that an experience run counts: API methods and events. */
enum class UniversalMethodType {
    METHOD,
    EVENT
}

/** One item of what an experience run collected, under its key. */
data class GZLExperienceDataBean(val key: String, val data: Map<String, Any?>)

/** Collects how a mini app behaves while it is tried out (experience mode). */
interface IGZLExperienceCollect {
    fun isOpen(): Boolean

    fun isEnable(isPreview: Boolean): Boolean

    fun startExperience(context: Context)

    fun stopExperience(context: Context, shouldUpload: Boolean)

    fun collectFPS(pagePath: String, fps: Long)

    fun collectImage(pagePath: String, imageRequest: GZLExperienceImageRequest)

    fun collectLocalResource(resourceFile: String)

    fun collectPkgSize(size: Double)

    fun collectURL(url: String)

    fun collectUniversal(type: UniversalMethodType, name: String)

    fun experienceDataUpload()
}

/**
 * The experience session that is running: which mini app is tried out and since when. One session
 * at a time; starting another replaces it.
 */
object GZLExperienceService {
    data class Session(val miniAppId: String?, val miniAppVersion: String?, val channelId: String?, val startTime: Long)

    @Volatile
    var session: Session? = null
        private set

    @JvmStatic
    fun startService(context: Context, miniAppId: String?, miniAppVersion: String?, channelId: String?) {
        session = Session(miniAppId, miniAppVersion, channelId, System.currentTimeMillis())
    }

    @JvmStatic
    fun stopService(context: Context) {
        session = null
    }
}
