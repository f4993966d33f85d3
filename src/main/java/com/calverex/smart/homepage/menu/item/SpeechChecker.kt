/*
 * Rechecks the voice-assistant guide dialog each time the observed lifecycle resumes, but only
 * when the guide service exists and reports assistant speech support; the activity given here is
 * passed to that check.
 */
package com.calverex.smart.homepage.menu.item

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.speech.api.AbsThingAssisantGuideService

internal class SpeechChecker(private val activity: Activity) : SimpleLifecycleWrapper() {

    override fun onResume(owner: LifecycleOwner) {
        serviceOf<AbsThingAssisantGuideService>()?.run {
            if (isSupportAssisantSpeech) {
                checkAssisantGuideDialog(activity)
            }
        }
    }
}
