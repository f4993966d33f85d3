/*
 * Holds shared settings and page rules for the AI chat features, including endpoint paths, default
 * voice values and page-name checks that decide whether a screen may wake the assistant, close RTC
 * or save messages. When the user is logged in, it fetches an access token through ControlServices
 * and stores it as JSON in MMKV. The first time, it also seeds a separate RTC config from that
 * token, and later reads both back with Gson. It keeps the avatar level and sex that
 * getAiImageLevel combines.
 */
package com.base.module_common.ai.helper

import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.model.RtcConfig
import com.base.module_common.enum_.WebsocketApiNameEnum
import com.valvodex.model.control.agent.response.AgentTokenBean
import com.google.gson.Gson
import com.orhanobut.logger.Logger

object BsChartHelper {

    val EVENT_ID= "bs_id_"
    private const val AI_FILTER_AITEST = "com.base.module_common.ai.AiTestActivity"
    private const val AI_FILTER_CONVERSATION= "com.ralbenia.intelligent.view.activity.headphones.AiConversationActivity"
    private const val AI_FILTER_GUIDE = "com.ralbenia.intelligent.view.activity.headphones.WakeUpGuideActivity"
    private const val AI_FILTER_UPGRADE= "com.ralbenia.intelligent.view.activity.headphones.SingleEarUpgradeActivity"
    private const val AI_TEST_ACTIVITY= "com.ralbenia.intelligent.AiTestActivity"
    const val AI_TUNING_PAGE= "com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningActivity"
    const val AI_REAL_TRANSLATE= "com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous.AISimultaneousActivity"
    const val AI_FTF_TRANSLATE= "com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationActivity"

    val SYS_DEFAULT_BOTID = "YOUR_BOT_ID"
    val SYS_DEFAULT_VOICEID = "7426720361733144585"
    val SYS_SPEECH_RATE = 0

    val chatUrl : String = "wss://ws.coze.cn/v1/chat?bot_id="
    val chatApi : String = "/v1/chat?bot_id="

    const val speechUrl : String = "wss://ws.coze.cn/v1/audio/speech"
    const val speechApi : String = "/v1/audio/speech"

    val chatAliyunApi : String = "/new_translation"
    val speechAliyunApi : String = "/audio_synthesis"

    private val AI_RELEASE_URL = "wss://appai.vendor.example"
    private val AI_DEBUG_URL = "wss://test-appai.vendor.example"
    private val AI_DEV_URL = "wss://dev-appai.vendor.example"

    const val RTC_CONFIG_DEFAULT_KEY = "RTC_DEFAULT_CONFIG"
    const val RTC_CONFIG_KEY  = "RTC_CONFIG"

    /**
     * Nullable and mutable, so it can be swapped; getAiCozeToken does nothing when it is null.
     */
    var mControlServices: ControlServices? = ControlImpl()

    val DURATION_MS = 1000   //录音周期（以毫秒为单位）
    val VOLUME_INTERVAL = 1000 //音量的定期检查间隔（以毫秒为单位）

    val gson : Gson = Gson()

    /**
     * Only logged-in users trigger the request. The token arrives later in the subscriber and is
     * persisted by saveCozeAccessToken, while errors and null tokens are only logged.
     */
    fun getAiCozeToken() {
        Logger.d("BsChartHelper getAiCozeToken ${UserLoginData.isLoggedIn()}")
        if (UserLoginData.isLoggedIn()) {
            mControlServices?.getAccessToken()?.subscribe(object : RxSubscriber<AgentTokenBean>() {
                override fun onSuccess(accessToken: AgentTokenBean?) {
                    accessToken?.let { saveCozeAccessToken(it) } ?: Logger.d("BsChartHelper accessToken onSuccess but null ")
                }

                override fun onError(e: ResponseThrowable?) {
                    Logger.d("BsChartHelper accessToken e : ${e?.message}")
                }
            })
        }
    }

    /**
     * Combines the stored level (0..3) and sex into one index 0..7: sex 0 keeps the level and any
     * other sex adds 4, so level 2 with sex 1 gives 6. Other levels give 0 whatever the sex, and
     * missing keys read as 0.
     */
    fun getAiImageLevel() : Int{
        val sex = MMKVUtils.getInt("ai_image_sex_key", 0)
        val level = MMKVUtils.getInt("ai_image_level_key", 0)
        return when (level) {
            0 -> if (sex == 0) 0 else 4
            1 -> if (sex == 0) 1 else 5
            2 -> if (sex == 0) 2 else 6
            3 -> if (sex == 0) 3 else 7
            else -> 0
        }
    }

    /**
     * Page checks compare full activity class names. A null pageName equals none of the constants,
     * so it passes every != check and fails every == or set-membership check.
     */
    fun isCanWakeUpAi(pageName : String?) : Boolean {
        return pageName != AI_FILTER_UPGRADE && pageName != AI_FILTER_AITEST
    }

    fun isCanCloseRtc(pageName : String?) : Boolean {
        return pageName != AI_REAL_TRANSLATE && pageName != AI_TEST_ACTIVITY
    }

    fun isNeedToFilterPage(pageName : String?) : Boolean {
        return pageName == AI_FILTER_GUIDE || pageName == AI_FILTER_UPGRADE || pageName == AI_FILTER_AITEST || pageName == AI_FILTER_CONVERSATION
    }

    fun isNeedSaveMessage(pageName : String?) : Boolean {
        return pageName != AI_FILTER_GUIDE && pageName != AI_FILTER_AITEST
    }

    fun isAiConversationPage(pageName : String?) : Boolean {
        val aiConversationPageSet = hashSetOf(AI_FILTER_CONVERSATION)
        return aiConversationPageSet.contains(pageName)
    }

    fun isInterruptSaveMessage(pageName : String?) : Boolean {
        val aiConversationPageSet = hashSetOf(AI_REAL_TRANSLATE, AI_FTF_TRANSLATE, AI_TUNING_PAGE)
        return aiConversationPageSet.contains(pageName)
    }

    /**
     * Exact, case-sensitive match against two fixed strings, so any other text returns false.
     */
    fun isAiCommand(command : String): Boolean {
        Logger.d("BsChartHelper isAiCommand command $command")
        return command == "789B000A2C00000412FD" || command == "AA2C04"
    }

    /**
     * Overwrites the token JSON under RTC_CONFIG_DEFAULT_KEY on every call. It seeds
     * RTC_CONFIG_KEY from the default voice and speech rate only when nothing is stored there yet,
     * so a saved RtcConfig survives token refreshes. Serialization and storage errors are caught
     * and logged.
     */
    fun saveCozeAccessToken(agentTokenBean: AgentTokenBean) {
        agentTokenBean.let {
            try {
                MMKVUtils.putString(RTC_CONFIG_DEFAULT_KEY, gson.toJson(it))
                Logger.d("BsChartHelper saveCozeAccessToken rtcConfigDefault : ${MMKVUtils.getString(RTC_CONFIG_DEFAULT_KEY)}")
                if (MMKVUtils.getString(RTC_CONFIG_KEY).isNullOrEmpty()) {
                    saveRtcConfig(RtcConfig(it.defaultVoiceID, it.defaultSpeechRate))
                }
            } catch (e: Exception) {
                Logger.d("BsChartHelper saveCozeAccessToken e : ${e.message}")
            }
        }
    }

    fun saveRtcConfig(rtcConfig: RtcConfig) {
        rtcConfig.let {
            MMKVUtils.putString(RTC_CONFIG_KEY, gson.toJson(it))
            Logger.d("BsChartHelper saveRtcConfig : ${MMKVUtils.getString(RTC_CONFIG_KEY)}")
        }
    }

    /**
     * Returns null when nothing is stored, when the stored text yields no object, or when parsing
     * throws; the exception is logged, not rethrown.
     */
    fun getRtcConfig()  : RtcConfig? {
        return try {
            MMKVUtils.getString(RTC_CONFIG_KEY)?.let {
                gson.fromJson(it, RtcConfig::class.java)
            }?.run { this }
        } catch (e: java.lang.Exception) {
            Logger.d("BsChartHelper getCozeAccessToken e : ${e.message}")
            null
        }
    }

    /**
     * Reads back the token bean saved by saveCozeAccessToken, using the same null-on-failure
     * pattern as getRtcConfig.
     */
    fun getCozeAccessToken()  : AgentTokenBean? {
        return try {
            MMKVUtils.getString(RTC_CONFIG_DEFAULT_KEY)?.let {
                gson.fromJson(it, AgentTokenBean::class.java)
            }?.run { this }
        } catch (e: java.lang.Exception) {
            Logger.d("BsChartHelper MMKVUtils getCozeAccessToken e : ${e.message}")
            null
        }
    }

    /**
     * The level and sex written here are the two values getAiImageLevel combines.
     */
    fun setAiImageType(type: Int) {
        MMKVUtils.putInt("ai_image_level_key", type)
    }

    fun setAiImageSex(sex: Int) {
        MMKVUtils.putInt("ai_image_sex_key", sex)
    }

    /**
     * Only AI_TUNING selects the tuning path; any other value, including null, gets chatAliyunApi.
     */
    fun getApiName(enumValue: WebsocketApiNameEnum?) : String {
        return if (enumValue == WebsocketApiNameEnum.AI_TUNING) "/tuning_chat?is_tuning_new=1" else BsChartHelper.chatAliyunApi
    }

    /**
     * Returns the release host on every read.
     */
    val aiHost : String
        get() {
            return AI_RELEASE_URL
        }

    /**
     * Builds an id from the EVENT_ID prefix and the current epoch milliseconds, e.g. 42 ms gives
     * "bs_id_42", so calls in the same millisecond share an id.
     */
    fun getMyChatID() : String {
        return EVENT_ID + System.currentTimeMillis()
    }
}
