/*
 * Decides whether a mini app launch must wait for a risk reminder, and completes with true once
 * the launch may go on. It lets the launch pass at once for a real device with panel info, for an
 * app without a safeWarnCode, or when the reminder was already shown for this mini program id.
 * Otherwise it watches the reminder state on the main thread and asks the reminder to show. The
 * task then stays pending until the state becomes 2, which completes it, or 3, which exits the
 * mini app and fails the task.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import androidx.lifecycle.Observer

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

class MiniAppSafeDialogCheckTask(container: TaskContainer) : Task<Boolean>(container),
    Loggable by Tag("MiniAppSelfDialogCheckTask(#{id})") {

    private val miniAppInfoDelegate = requiredInput<MiniAppInfo>()
    private val miniAppDelegate = requiredInput<MiniApp>()
    private val launchParamsDelegate = requiredInput<MiniAppLaunchParams>()

    val miniAppInfo by miniAppInfoDelegate

    val miniApp by miniAppDelegate

    val launchParams by launchParamsDelegate

    override fun onExecute() {
        // deviceId is null unless the launch extra info is a DeviceExtra, and it is passed to
        // GZLWrapper as it is.
        val deviceId = (launchParams.getOrThrow().extraInfo as? MiniAppExtraInfo.DeviceExtra)?.deviceId
        val isVirtualDevice = GZLWrapper.isVirtualDevice(deviceId)

        // 有面板信息的真实设备无需安全弹框
        if(GZLWrapper.hasPanelBean(deviceId) && !isVirtualDevice) {
            if (isEnabled(LogType.I)) logI("MiniAppSafeDialogCheckTask isVirtualDevice is false")
            notifyComplete(true)
            return
        }


        //不需要弹框，直接放行
        val miniAppInfo = miniAppInfo.getOrThrow()
        val miniApp = miniApp.getOrThrow()
        if (miniAppInfo.safeWarnCode == null) {
            if (isEnabled(LogType.I)) logI("MiniAppSafeDialogCheckTask safeWarnCode is null, no need to show dialog")
            notifyComplete(true)
            return
        }
        val miniAppId = miniAppInfo.miniProgramId
        val extraId = miniApp.extraId
        val riskReminder = miniApp.miniAppUiStateManager.riskReminder
        // The shown flag is checked by miniProgramId, not by extraId.
        if (riskReminder.getIsReeminderShown(miniAppId)) {
            //已经弹框，不需要再弹框了
            if (isEnabled(LogType.I)) logI("MiniAppSafeDialogCheckTask isReeminderShown is true, no need to show dialog")
            notifyComplete(true)
            return
        } else {
            // onExecute returns here without completing, and the task is settled later by the
            // observer.
            ThreadPoolManager.runOnMainThread {
                val state = riskReminder.state
                // lateinit lets the observer lambda refer to itself, so it can remove itself once
                // state 2 or 3 arrives.
                lateinit var stateObserver: Observer<Int?>
                stateObserver = Observer<Int?> { state ->
                    if (state == 3) {
                        riskReminder.state.removeObserver(stateObserver)
                        //取消，要关闭小程序
                        MiniAppStackUtil.instance(miniAppId, extraId).exitMiniApp()
                        notifyError(ResourceTaskException("MiniAppSafeDialogCheckTask user cancal"))
                    } else if (state == 2) {
                        riskReminder.state.removeObserver(stateObserver)
                        notifyComplete(true)
                    }
                }
                // The observer is attached before requestShowReminder is called, so a state change
                // caused by that request reaches it.
                state.observeForever(stateObserver)
                riskReminder.miniAppInfo = miniAppInfo
                riskReminder.requestShowReminder()
                if (isEnabled(LogType.I)) logI("MiniAppSafeDialogCheckTask show dialog")
            }
        }

    }
}
