/*
 * Runs a signal-to-noise quality check on recorded audio frames and reports poor recordings
 * through NativeAbilityManager. Construction initialises the quality detector for WADA SNR only.
 * It then uses the saved last-warning time and the device flags to decide whether detection is
 * enabled. put feeds frames to the detector once the recording clock reaches a five-minute
 * boundary, and the detector answers through callback. calculate averages every five scores; below
 * 0.3 it notifies listeners, saves the time and stops detection. clear releases the buffer and
 * destroys the detector.
 */
package com.calverex.smart.earphone.enhance.ability

import com.calverex.smart.ai.audio.utils.toTwoDecimals
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioengine.api.QualityDetectionMethod
import com.calverex.smart.audioengine.api.QualityDetectionParams
import com.calverex.smart.audioengine.api.ThingAudioQualityInterface
import com.calverex.smart.audioengine.callback.QualityScoresCallback
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordQualityInfo
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import java.nio.ByteBuffer

class RecordQualityAbility(sampleRate: Int, channels: Int) {

    private val qualityDetector: ThingAudioQualityInterface by lazy { ThingAudioQualityDetectorImpl.getInstance() }

    /**
     * False when the detector's initialize returns anything but 0; in that case put ignores all
     * audio.
     */
    private var initResult: Boolean = false
    private val abilityManager by lazy { NativeAbilityManager.getInstance() }
    private var startDetect: Boolean = false
    private var buffer: ByteBuffer? = null
    private var samples: Int = 0
    /**
     * Holds SNR scores until MAX_DELETE_COUNT have been collected, then is emptied whether or not
     * a warning was sent.
     */
    private var deleteScores = mutableListOf<Float>()
    private var enableDetect: Boolean = false
    private var lastShowTimestamp: Long = 0
    private val frameChannels: Int = channels

    private val callback: QualityScoresCallback = object : QualityScoresCallback {
        override fun onQualityScores(
            scores: Map<QualityDetectionMethod, Float>,
            timestamp: Long
        ) {
            // Only WADA_SNR is requested in init; if it is absent from a callback, null is passed
            // on and calculate ignores it.
            val snrValue = scores[QualityDetectionMethod.WADA_SNR]
            calculate(snrValue)
        }
    }

    init {
        buffer = null
        // one 20 ms frame of samples
        samples = sampleRate / 50
        deleteScores = mutableListOf()
        enableDetect = true
        val params = QualityDetectionParams().apply {
            this.sampleRate = sampleRate
            this.channels = channels
            methods.clear()
            methods.add(QualityDetectionMethod.WADA_SNR)
            callbackIntervalMs = 1000
        }
        initResult = qualityDetector.initialize(params, callback) == 0
        if (!initResult) {
            L.d(TAG, "initResult: $initResult")
        }
        lastShowTimestamp =
            PreferencesUtil.getLong(KEY_QUALITY_DETECT_LAST_SHOW_TIMESTAMP, 0)
        checkNeedDetect()
    }

    private fun checkNeedDetect() {
        // Detection is off when the home has a pro earphone or card device. Otherwise it is on if
        // no warning was ever shown (timestamp 0) or if at least 24 hours have passed since the
        // last one. For example, a warning 23 hours ago keeps it off for this whole recording.
        enableDetect = if (abilityManager.run { hasProEarphone || hasNoteCard }) {
            false
        } else if (lastShowTimestamp != 0L) {
            System.currentTimeMillis() - lastShowTimestamp >= DETECTION_INTERVAL_ADJUST
        } else {
            true
        }
    }

    fun calculate(snrValue: Float?) {
        snrValue?.let {
            deleteScores.add(it)
            // Exactly five scores form one window. For example, 0.1, 0.2, 0.3, 0.2 and 0.2 average
            // 0.2, which is below the threshold, so a warning is sent; in every case the window
            // then restarts empty.
            if (deleteScores.size == MAX_DELETE_COUNT) {
                val average = deleteScores.average().toTwoDecimals()
                L.d(TAG, "average score: $average")
                if (average < 0.3f) {
                    // After a warning, enableDetect stays false for the rest of this instance, so
                    // put ignores further audio. The saved timestamp also keeps new instances from
                    // detecting for the next 24 hours.
                    enableDetect = false
                    startDetect = false
                    lastShowTimestamp = System.currentTimeMillis()
                    PreferencesUtil.set(
                        KEY_QUALITY_DETECT_LAST_SHOW_TIMESTAMP,
                        lastShowTimestamp
                    )
                    abilityManager.notifyRecordQuality(
                        RecordQualityInfo(
                            true,
                            average
                        )
                    )
                }
                deleteScores.clear()
            }
        }
    }

    /**
     * Any error thrown by the detector's destroy is printed and swallowed, so clear always returns
     * normally.
     */
    fun clear() {
        buffer?.clear()
        buffer = null
        try {
            qualityDetector.destroy()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun put(bytes: ByteArray) {
        if (initResult && enableDetect) {
            // With 20 ms per frame, the check passes when count is a multiple of 15000, e.g. count
            // 0, or 15000 (300000 ms). Count 14999 gives 299980, so that frame is skipped. Once
            // detection starts, every later frame is fed without this check.
            val count = RecordExecutorManager.frameCount.get()
            if (!startDetect) {
                // start only when the recorded time (20 ms per frame) hits an interval boundary
                val averageTimes = (count * 20) % DETECTION_INTERVAL
                if (averageTimes == 0) {
                    startDetect = true
                } else {
                    return
                }
            }
            // The direct buffer is allocated on the first accepted frame with two bytes per sample
            // per channel. At 16000 Hz mono, samples is 320 and the buffer holds 640 bytes; later
            // frames reuse it after clear.
            buffer?.run {
                clear()
            }
                ?: run { buffer = ByteBuffer.allocateDirect(samples * 2 * frameChannels) }
            buffer?.let {
                it.clear()
                it.put(bytes)
                // samples is passed as the frame's sample count whatever the size of bytes, so
                // each put is expected to carry one 20 ms frame.
                qualityDetector.addAudioData(
                    it,
                    samples,
                    null,
                    0
                )
            }
        }
    }

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordQualityAbility"
        private const val KEY_QUALITY_DETECT_LAST_SHOW_TIMESTAMP =
            "keyQualityDetectLastShowTimestamp"
        private const val MAX_DELETE_COUNT = 5
        private const val DETECTION_INTERVAL_ADJUST = 86400000L  // 24小时间隔
        private const val DETECTION_INTERVAL = 300000  // 每5分钟检测一次
    }

}
