/*
 * Starts playback of an album named in an AI answer through AudioServiceImpl, and records that
 * playback so the next speechStart stops the chat audio in BsChatSingleton. backgroundPlay goes
 * ahead only when PublicDeviceInfoModule's selected flag is set, the China-server and common-login
 * checks pass, LoginManager reports a login, the message type is neither 102 nor 103, and the
 * answer holds an album_info JSON object. The isBackgroundPlaying flag is shared state in this
 * singleton. stopPlaying stops the audio service but leaves the flag as it is.
 */
package com.base.module_common.ai.manager

import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.ai.BsChatSingleton
import com.valvodex.model.control.AiConversationBean
import com.valvodex.model.control.req.AIXMLYPlayBean
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.service.AudioServiceImpl
import org.json.JSONObject

object BackgroundPlay {
    private const val TAG = "BackgroundPlay"
    private var isBackgroundPlaying = false

    /**
     * Built on first use with BusinessSDK.context, so calling stopPlaying first also creates the
     * service.
     */
    private val audioService: AudioServiceImpl by lazy {
        AudioServiceImpl(context = BusinessSDK.context)
    }

    /**
     * Only a string that parses as a JSON object passes; a JSON array or plain text returns false.
     */
    private fun isJson(str: String): Boolean {
        return try {
            JSONObject(str)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun backgroundPlay(msgBean: AiConversationBean?) {
        if (!PublicDeviceInfoModule.getInstance().selected) {
            Logger.d("BackgroundPlay backgroundPlay msgBean: app is front return")
            return
        }
        // The empty if-branch means the method continues only when all three checks are true;
        // otherwise the else branch logs and returns.
        if (LanguageUtils.isChinaServer() && UserLoginData.isCommonLogin() && LoginManager.checkLoginStatus().isLogin){
        }else{
            Logger.d("BackgroundPlay backgroundPlay msgBean: is not china server,is not login or visitor return")
            return
        }
        Logger.d("BackgroundPlay backgroundPlay msgBean = $msgBean")
        // 102: 权益过期, 103: 超出次数限制
        if (msgBean?.messageType == 102
            || msgBean?.messageType == 103) {
            Logger.d("BackgroundPlay backgroundPlay msgBean: is RIGHTS_EXPIRED or EXCESS_LIMIT_COUNT return")
            return
        }
        // The cheap substring check runs before the parse. A null answerValue makes the left side
        // null, which is not true, so nothing is played.
        if (msgBean?.answerValue?.contains("album_info") == true && isJson(msgBean.answerValue.toString())
        ) {
            val aixmlyPlayBean = GsonUtils.fromJson(
                msgBean.answerValue.toString(),
                AIXMLYPlayBean::class.java
            )
            // Plays only the first album; an empty or missing list returns here.
            val albumInfoBean = aixmlyPlayBean?.album_info?.firstOrNull() ?: return
            // Set once there is an album to play, so speechStart stops the chat audio for it.
            isBackgroundPlaying = true
            Logger.d("BackgroundPlay backgroundPlay  xmly msgBean = ${albumInfoBean.track?.track_title}")
            audioService.playContent(albumInfoBean.album_id.toString(), albumInfoBean.track_id.toString(), "", 0.0)
        }
    }


    fun speechStart() {
        // The flag is cleared first, so a second speechStart does nothing until backgroundPlay
        // starts another album.
        if (isBackgroundPlaying) {
            isBackgroundPlaying = false
            Logger.d("BackgroundPlay backgroundPlay  xmly = stop ai speech")
            BsChatSingleton.getInstance().clearChatAudio()
            BsChatSingleton.getInstance().interrupt()
            BsChatSingleton.getInstance().stopPlay()
        }
    }

    fun stopPlaying() {
        // isBackgroundPlaying is left unchanged here, so a later speechStart still clears,
        // interrupts and stops the chat audio.
        audioService.stop()
    }
}
