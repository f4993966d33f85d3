package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback

fun FragmentAudioBridge.resumeAudio(callback: FragmentCallback<Boolean>?) {
    // Toggles only when not playing; onSuccess fires even if already playing.
    if (!playerManager.isPlaying()) {
        playerManager.toggle()
    }
    callback?.onSuccess(true)
}
