/*
 * Drives the recording float window from activity lifecycle events. Creating this callback
 * registers the observer of the float ability. On every resume it asks that ability to operate the
 * float automatically for the resumed activity, but only when the current record params resolve to
 * NOTE and the NOTE mini app is reported as not running. On every pause it calls
 * operateRecordingFloat with false and null. The ability is looked up through serviceOf on each
 * call, and nothing happens if the service or ability is null.
 */
package com.calverex.smart.earphone.enhance.floatx

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppInterfaceService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.AbsAiRecordNativeAbilityService
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager

class FloatNativeActivityLifeCycle : Application.ActivityLifecycleCallbacks {


    init {
        serviceOf<AbsAiRecordNativeAbilityService>()?.getRecordingFloatXAbility()?.registerObserver()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        val isMiniAppRunning = serviceOf<AbsMiniAppInterfaceService>()?.isMiniAppRunning(null, null, RecordBusinessType.NOTE.uniqueCode)
        val recordBusinessType =
            RecordBusinessType.fromBusinessType(RecordExecutorManager.recordParams?.businessType)
        // isMiniAppRunning is a nullable Boolean, so a missing mini-app service gives null, which
        // fails this check. Only an explicit false lets the float open.
        if (isMiniAppRunning==false&&recordBusinessType == RecordBusinessType.NOTE) {
            serviceOf<AbsAiRecordNativeAbilityService>()?.getRecordingFloatXAbility()?.autoOperateRecordingFloat(
                activity
            )
        }
    }

    override fun onActivityPaused(activity: Activity) {
        serviceOf<AbsAiRecordNativeAbilityService>()?.getRecordingFloatXAbility()?.operateRecordingFloat(
            false,
            null
        )
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
