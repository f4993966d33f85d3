/*
 * Runs experience collection for a mini app opened in experience mode and stops it when that app
 * closes. checkExperience acts only when the app's extra bundle flags "isExperience". It keeps the
 * app, gets a collector from GZLExperienceManager for the app's id, version and channel, and
 * starts it. It then sets the rateOn script flag again and registers this instance on the UI
 * thread as a forever observer of close events. Collection can be stopped by willCloseMiniApp or
 * by onChanged, and only onChanged also unregisters. The other lifecycle callbacks do nothing.
 */
package com.zenlanex.smart.gzlminiapp.core.check

import android.os.Bundle
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseModel
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.experience.IGZLExperienceCollect
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppLifeCycleListenerService
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.api.MicroContext
import com.calverex.smart.asynclib.schedulers.ThreadEnv

class GZLExperienceCheck private constructor(): AbsMiniAppLifeCycleListenerService.MiniAppLifeCycleListener,
    Observer<MiniAppCloseModel> {

    /**
     * This is set only by checkExperience. While it is null, both stop paths return early.
     */
    private var experienceCollect: IGZLExperienceCollect? = null
    private var miniApp: MiniApp? = null

    companion object {
        private const val TAG = "GZLExperienceCheck"

        @JvmStatic
        fun newInstance() = GZLExperienceCheck()
    }

    /**
     * A null app, or a bundle without a true "isExperience" flag, leaves this instance unchanged,
     * so nothing is started or observed.
     */
    fun checkExperience(miniApp: MiniApp?) {
        miniApp?.also {
            if (it.extraBundle?.getBoolean("isExperience", false) == true) {
                this.miniApp = miniApp
                experienceCollect = GZLExperienceManager.instance(it.miniAppId, it.miniAppVersion, it.channelId)
                // Falls back to the application context when the app has no current activity.
                experienceCollect?.startExperience(it.currentActivity ?: MicroContext.getApplication())

                // 重新注入
                GZLLog.i(TAG, "reInject rateOn")
                it.executeVoidScript("window.gzlConstant.rateOn = true", "rate", null)

                // observeForever is not tied to any lifecycle, so the observer stays registered
                // until release removes it.
                ThreadEnv.ui().execute {
                    ThingLiveBus.of(MiniAppCloseEvent::class.java)
                        .onEvent()
                        .observeForever(this)
                }
            }
        }
    }

    /**
     * onChanged calls this after stopping collection, so a single matching close event unregisters
     * this instance.
     */
    fun release() {
        ThingLiveBus.of(MiniAppCloseEvent::class.java)
            .onEvent()
            .removeObserver(this)
    }

    override fun willOpenMiniApp(miniAppId: String?, inputArgs: Bundle?) {

    }

    /**
     * The miniAppId argument is only logged, so any close while a collector and activity exist
     * stops collection. Unlike onChanged, this path does not call release.
     */
    override fun willCloseMiniApp(miniAppId: String?, inputArgs: Bundle?) {
        GZLLog.i(TAG, "close miniApp $miniAppId")
        if (experienceCollect == null || miniApp?.currentActivity == null) return
        GZLLog.i(TAG, "close miniApp stop experience")
        experienceCollect?.stopExperience(miniApp!!.currentActivity, false)
    }

    override fun willHiddenMiniApp(miniAppId: String?, inputArgs: Bundle?) {

    }

    override fun willShowMiniApp(miniAppId: String?, inputArgs: Bundle?) {

    }

    override fun didOpenMiniAppSuccess(miniAppId: String?, inputArgs: Bundle?) {
    }

    override fun didOpenMiniAppFail(miniAppId: String?, inputArgs: Bundle?, errorCode: String?, errorMsg: String?) {

    }

    override fun onChanged(t: MiniAppCloseModel) {
        GZLLog.i(TAG, "close miniApp ${t?.miniAppId}")
        if (experienceCollect == null || miniApp?.currentActivity == null) return
        // Close events for other apps, or with no id, are ignored. For example, closing app "B"
        // while this instance holds app "A" leaves collection running.
        if (t?.miniAppId.isNullOrEmpty() || t?.miniAppId != miniApp?.miniAppId) return

        GZLLog.i(TAG, "close miniApp stop experience")
        experienceCollect?.stopExperience(miniApp!!.currentActivity, false)

        release()
    }
}
