/*
 * Tracks how much AI translation time is left for a headset identified by model and serial number,
 * and reports it to the screen through LiveData. checkAiRights fetches the rights from the server
 * and caches them in BtHelper. initUseTime then takes the server's remaining total and subtracts
 * seconds saved locally that were not yet uploaded. startCountDown ticks once per second, saves
 * the growing use total and publishes the formatted remaining time. asyncTime uploads the saved
 * seconds and clears them. checkRightsAndInitUseTime must run before startCountDown, or
 * remainingDuration is still 0 and the timer has zero length.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.control.ai.UseTimeRecordParamBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AiTranslationViewModel(stateHandle: SavedStateHandle) : AiBaseViewModel(stateHandle) {

    //使用时间倒计时单位秒，判断是否要继续使用Ai翻译
    private var countDownTimer: CountDownTimer? = null
    /**
     * Remaining seconds. initUseTime sets it, each tick lowers it, and onFinish or timeUsedUp sets
     * it to zero.
     */
    private var remainingDuration = 0L

    private var useTimeRecord: UseTimeRecordParamBean? = null
    /**
     * Seconds used but not yet uploaded. It starts from the locally saved record and grows by one
     * on each tick.
     */
    private var useTimeTemp: Long = 0L

    private var aiRightsBean: AiRightsBean? = null

    /**
     * Does nothing when model or sn is empty, no type-2 record exists, or useTime is zero. On
     * success it clears the local record, refreshes the rights and runs the callback on the main
     * thread. On error the record is kept and the callback is not run.
     */
    fun asyncTime(model: String?, sn: String?, callBack: (() -> Unit)?) {
        if (model.isNullOrEmpty() || sn.isNullOrEmpty()) {
            return
        }
        AiTranslatedRightManager.getUseTimeRecord(model, sn, 2)?.let {
            if (it.useTime > 0) {
                Logger.d("${this.getClassSimpleName()} asyncTranslateUseTime: ${it.useTime}")
                BsAiImpl().uploadUseTime(AiTranslatedRightManager.mapTranType(it))
                    .subscribe(object : RxSubscriber<EmptyBean>() {
                        override fun onSuccess(t: EmptyBean?) {
                            Logger.d("${this.getClassSimpleName()} asyncAiTranslateUseTime success---${it.tranType}")
                            // Clears by the uploaded record's own tranType, so only the type that
                            // was sent is removed.
                            AiTranslatedRightManager.clearUseTime(model, sn, it.tranType)
                            checkAiRights(model, sn)
                            viewModelScope.launch(Dispatchers.Main) {
                                callBack?.invoke()
                            }
                        }

                        override fun onError(ex: ResponseThrowable?) {
                            Logger.d("${this.getClassSimpleName()} asyncAiTranslateUseTime fail---${it.tranType}")
                        }
                    })
            }
        }
    }

    /**
     * Example: a free 300 plus a paid 300 gives a total of 600. With 100 used, 500 remain, and a
     * saved local record of 30 leaves 470 to display.
     */
    private fun initUseTime(model: String, sn: String) {
        remainingDuration = calculateRemainingDuration(model, sn)
        // Starts with useTime 0. Each tick overwrites useTime with useTimeTemp, which already
        // includes the earlier unsynced seconds, so each save holds the full unsent total.
        useTimeRecord = UseTimeRecordParamBean(model, sn, 2, 0L)
        Logger.d("initUseTime: remainingDuration = $remainingDuration， useTimeTemp = $useTimeTemp")

        AiTranslatedRightManager.getUseTimeRecord(model, sn, 2)?.let { item ->
            useTimeTemp = item.useTime
            remainingDuration -= useTimeTemp
            Logger.d("initUseTime: remainingDuration = $remainingDuration， useTimeTemp = $useTimeTemp")
        }
        countDownLiveDataWrap.setValue(AiTranslatedRightManager.formatDuration(remainingDuration))
    }

    fun cancelCountDownTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * The callback runs on both success and error. After a failed request, initUseTime still works
     * from whatever rights BtHelper already has cached.
     */
    fun checkAiRights(model: String, sn: String, callBack: (() -> Unit)? = null) {
        val checkAiRightsRequestParams =
            AiRightsParamBean(model, sn, 1, 1)
        BsAiImpl().checkAiRights(checkAiRightsRequestParams)
            .subscribe(object : RxSubscriber<AiRightsBean>() {
                override fun onSuccess(t: AiRightsBean?) {
                    aiRightsBean = t
                    BtHelper.setAiRightsInfo(model, sn, t)
                    callBack?.invoke()
                }

                override fun onError(ex: ResponseThrowable) {
                    Logger.d("checkAiRights onError: ${ex.message}")
                    callBack?.invoke()
                }
            })
    }

    /**
     * A future translateFeeDate gives the limited-again text. Otherwise a future translateDate
     * gives the limited text, and anything else gives expired. With no rights bean both dates
     * count as 0, which gives expired.
     */
    private fun getRightsMessage(context: Context): String {
        val afterDate: Long = aiRightsBean?.translateFeeDate ?: 0

        return if (afterDate > System.currentTimeMillis()) {
            context.getString(R.string.str_translation_rights_limited_again)
        } else {
            val date: Long = aiRightsBean?.translateDate ?: 0
            if (date > System.currentTimeMillis()) {
                context.getString(R.string.str_translation_rights_limited)
            } else {
                context.getString(R.string.str_translation_rights_expired)
            }
        }
    }

    /**
     * Adds the free and paid totals, then subtracts the free and paid used amounts. Returns 0 when
     * no rights are cached.
     */
    fun calculateRemainingDuration(model: String, sn: String): Long {
        val limitAiInfo = BtHelper.getAiRightsInfo(model, sn)?.limitAiCount
        return if (limitAiInfo != null) {
            val totalDuration = limitAiInfo.translateChatFree + limitAiInfo.translateChat
            val usedDuration = limitAiInfo.translateChatUsedFree + limitAiInfo.translateChatUsed
            totalDuration - usedDuration
        } else {
            0
        }
    }

    private val countDownLiveDataWrap by lazy {
        buildLiveDataWrap("count_down_time", "")
    }

    fun getCountDownLiveData() = countDownLiveDataWrap

    private val countDownFinishLiveDataWrap by lazy {
        buildLiveDataWrap("count_down_time_finish", false)
    }

    fun getCountDownFinishLiveData() = countDownFinishLiveDataWrap

    fun checkRightsAndInitUseTime(model: String, sn: String) {
        checkAiRights(model, sn) {
            initUseTime(model, sn)
        }
    }

    fun hasRemainingDuration(): Boolean {
        return remainingDuration > 0
    }

    /**
     * The message depends only on aiRightsBean from the last successful checkAiRights.
     */
    fun showRightsMessage(context: Context, model: String?, sn: String?) {
        addErrorContent(getRightsMessage(context))
    }

    fun startCountDown() {
        // Converts seconds to milliseconds with a one-second interval. For example, 470 seconds
        // gives a 470000 ms timer.
        val countDownTime = remainingDuration * 1000
        countDownTimer = object : CountDownTimer(countDownTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Counts one used second and saves the running total on every tick.
                useTimeTemp += 1
                useTimeRecord?.apply {
                    useTime = useTimeTemp
                    AiTranslatedRightManager.saveUseTimeRecord(this)
                }
                // Integer division truncates, so 469600 ms shows as 469 seconds.
                remainingDuration = millisUntilFinished / 1000
                getCountDownLiveData().setValue(AiTranslatedRightManager.formatDuration(remainingDuration))
                Logger.d("countDownTimer onTick: $millisUntilFinished && ${getCountDownLiveData().value}")
            }

            override fun onFinish() {
                // Resets only the in-memory counters. The saved record stays for asyncTime to
                // upload.
                remainingDuration = 0
                useTimeTemp = 0
                getCountDownFinishLiveData().setValue(true)
                Logger.d("countDownTimer onFinish")
            }

        }
        countDownTimer?.start()
    }

    /**
     * Clears the counters and the saved type-2 record without uploading it, then shows a zero
     * duration.
     */
    fun timeUsedUp(model: String, sn: String) {
        remainingDuration = 0
        useTimeTemp = 0L
        getCountDownLiveData().setValue(AiTranslatedRightManager.formatDuration(remainingDuration))
        AiTranslatedRightManager.clearUseTime(model, sn, 2)
        Logger.d("${this.getClassSimpleName()} timeUsedUp")
    }

    companion object

}
