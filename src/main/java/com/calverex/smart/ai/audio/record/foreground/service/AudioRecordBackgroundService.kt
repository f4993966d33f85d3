/*
 * Forwards recording lifecycle calls to AiRecordingForegroundService as Intents, and is registered
 * through ThingService under the abstract base class name. Every method first passes through
 * enableStartForegroundService, so nothing is sent unless the application holds RECORD_AUDIO.
 * pause, resume and update send their action strings through startForegroundService, start sends a
 * plain intent, and stop calls stopService. Any exception is caught and its stack trace printed
 * rather than thrown.
 */
package com.calverex.smart.ai.audio.record.foreground.service

import android.Manifest
import android.content.Intent
import androidx.core.content.ContextCompat
import com.calverex.smart.ai.audio.record.foreground.service.notification.AiRecordingForegroundService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsAudioRecordBackgroundService
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.utilscore.thingpermission.ThingPermission

/**
 * 音频录制后台服务
 */
@ThingService("com.calverex.smart.earphone.enhance.api.AbsAudioRecordBackgroundService")
class AudioRecordBackgroundService : AbsAudioRecordBackgroundService() {

    /**
     * Runs canBlock only when RECORD_AUDIO is granted; otherwise it returns silently and the
     * caller gets no signal that nothing was sent.
     */
    private fun enableStartForegroundService(canBlock: () -> Unit) {
        if (!ThingPermission.hasPermissions(MicroContext.getApplication(), Manifest.permission.RECORD_AUDIO)) {
            return
        }
        canBlock()
    }

    /**
     * Uses startForegroundService so the pause intent reaches the service whether or not it is
     * already running.
     */
    override fun pause() {
        enableStartForegroundService {
            runCatching {
                val intent = Intent(MicroContext.getApplication(), AiRecordingForegroundService::class.java).apply {
                    action = "com.calverex.smart.ai.audio.record.ACTION_PAUSE"
                }
                ContextCompat.startForegroundService(MicroContext.getApplication(), intent)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Same path as pause, but with the resume action string.
     */
    override fun resume() {
        enableStartForegroundService {
            runCatching {
                val intent = Intent(MicroContext.getApplication(), AiRecordingForegroundService::class.java).apply {
                    action = "com.calverex.smart.ai.audio.record.ACTION_RESUME"
                }
                ContextCompat.startForegroundService(MicroContext.getApplication(), intent)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * 启动音频录制前台服务
     */
    override fun start() {
        enableStartForegroundService {
            runCatching {
                // No action is set here, so this intent carries a null action, unlike the pause,
                // resume and update intents.
                val intent = Intent(MicroContext.getApplication(), AiRecordingForegroundService::class.java)
                ContextCompat.startForegroundService(MicroContext.getApplication(), intent)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * 停止音频录制前台服务
     */
    override fun stop() {
        // Stopping is also gated on RECORD_AUDIO, so if the permission was revoked after start,
        // stopService is never called from here.
        enableStartForegroundService {
            runCatching {
                val intent = Intent(MicroContext.getApplication(), AiRecordingForegroundService::class.java)
                MicroContext.getApplication().stopService(intent)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * The four values go into extras under fixed keys unchanged, so formatting the time string is
     * left to the caller.
     */
    override fun update(businessType: Int, recordId: String, devId: String, formatRecordTimeStr: String) {
        enableStartForegroundService {
            runCatching {
                val intent = Intent(MicroContext.getApplication(), AiRecordingForegroundService::class.java).apply {
                    action = "com.calverex.smart.ai.audio.record.ACTION_UPDATE_RECORD_TIME"
                    putExtra("extra_record_time_str", formatRecordTimeStr)
                    putExtra("extra_business_type", businessType)
                    putExtra("extra_device_id", devId)
                    putExtra("extra_record_id", recordId)
                }
                ContextCompat.startForegroundService(MicroContext.getApplication(), intent)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }
}
