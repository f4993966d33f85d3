/*
 * Holds voice-call audio focus while a recording runs, and pauses, stops or resumes that recording
 * as focus is lost and regained. start builds the listener and requests focus, while end abandons
 * focus and resets state. pauseByFocusLoss links a transient loss to the next gain, so only a
 * pause made here is resumed here. Only AUDIOFOCUS_LOSS_TRANSIENT and AUDIOFOCUS_GAIN are acted
 * on; other focus changes are only logged.
 */
package com.calverex.smart.earphone.enhance.observer

import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.utils.RecordStatusNotificationUtils

/**
 * 音频焦点变化监听器
 */
object AudioFocusObserver {

    private const val TAG = "AIBUDS_AUDIO_AudioFocusObserver"

    private var onAudioFocusChangeListener: OnAudioFocusChangeListener? = null
    /**
     * Set on every transient loss, even when nothing is recording. It is cleared on the next gain
     * or by end, and isAudioFocusProbablyLost reports it.
     */
    private var pauseByFocusLoss = false

    fun start() {
        onAudioFocusChangeListener = OnAudioFocusChangeListener {
            L.d(TAG, "onAudioFocusChange $it")
            when (it) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    pauseByFocusLoss = true
                    //临时丢失焦点
                    RecordExecutorManager.apply {
                        // Only a recording in progress is affected. Call recording and call
                        // translation are stopped outright with an interrupted notice, while any
                        // other mode is paused with a pause notice.
                        if (tailRecordExecutor?.currentRecordingState
                            == RecordingState.RECORDING
                        ) {
                            // 电话录音/电话同传 模式下，焦点丢失直接结束，不走暂停→恢复流程
                            if (recordParams?.recordMode in listOf(
                                    RecordMode.CALL_RECORDING.value,
                                    RecordMode.CALL_TRANSLATION.value
                                )
                            ) {
                                L.i(
                                    TAG,
                                    "loss transient, call/translation mode, stop directly"
                                )
                                RecordExecutorManager.stopDirectly(devId, null)
                                RecordStatusNotificationUtils.showInterruptedStopNotification(
                                    recordId = recordId,
                                    businessType = recordParams?.businessType
                                )
                                return@OnAudioFocusChangeListener
                            }
                            L.i(TAG, "loss, start pause")
                            RecordExecutorManager.pause(devId, null)
                            RecordStatusNotificationUtils.showPauseNotification(
                                recordId = recordId,
                                businessType = recordParams?.businessType
                            )
                        }
                    }
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // 仅当有 pauseByFocusLoss 标记时 gain 才恢复录音，避免误恢复
                    RecordExecutorManager.let {
                        // Resumes only when the executor is pausing and the flag shows the pause
                        // came from a transient loss. The flag is cleared in both branches, so a
                        // gain with no matching loss never resumes.
                        if (it.tailRecordExecutor?.currentRecordingState
                            == RecordingState.PAUSING && pauseByFocusLoss
                        ) {
                            pauseByFocusLoss = false
                            L.i(TAG, "gain, start resume")
                            // With no record parameters, or in a face-to-face translation or
                            // phone-and-device talk mode, the flag is cleared but the recording
                            // stays paused.
                            if (it.recordParams == null || (it.recordParams?.recordMode != null && it.recordParams?.recordMode in
                                listOf(
                                    RecordMode.FACE_TO_FACE_TRANSLATION.value,
                                    RecordMode.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO.value,
                                    RecordMode.TALK_VIA_PHONE_AND_DEVICE.value
                                ))
                            ) {
                                return@OnAudioFocusChangeListener
                            }
                            RecordExecutorManager.resume(it.devId, null)
                            RecordStatusNotificationUtils.showResumeNotification(
                                recordId = it.recordId,
                                businessType = it.recordParams?.businessType
                            )
                        } else {
                            pauseByFocusLoss = false
                        }
                    }
                }
            }
        }
        // If no AudioManager is available, the listener is already stored but focus is never
        // requested.
        val audioManager =
            MicroContext.getApplication().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return
        // Focus is requested for the voice-call stream as a full AUDIOFOCUS_GAIN, not a transient
        // one.
        audioManager.requestAudioFocus(
            onAudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    fun end() {
        // When no AudioManager is available, the method returns early and leaves the listener and
        // the flag unchanged.
        val audioManager =
            MicroContext.getApplication().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return
        onAudioFocusChangeListener?.let {
            audioManager.abandonAudioFocus(it)
        }
        onAudioFocusChangeListener = null
        pauseByFocusLoss = false
    }

    /**
     * True between a transient focus loss and the next gain or end call. A warning is logged
     * whenever it is true.
     */
    fun isAudioFocusProbablyLost(): Boolean {
        if (pauseByFocusLoss) {
            L.w(TAG, "isAudioFocusProbablyLost audioMode=$pauseByFocusLoss lost")
        }
        return pauseByFocusLoss
    }
}
