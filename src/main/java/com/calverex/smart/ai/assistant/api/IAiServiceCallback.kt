/*
 * Listener for voice task events. Every method has an empty default body, so implementers override
 * only the events they need. Each event carries taskId for filtering by task, and recognition,
 * generation and skill results also carry an eventId.
 */
package com.calverex.smart.ai.assistant.api

import com.calverex.smart.ai.assistant.data.AiTaskState

interface IAiServiceCallback {
    fun onTaskStateChanged(taskId: String, state: AiTaskState) {}
    fun onConnected(taskId: String) {}
    fun onAsrResult(taskId: String, eventId: String, text: String) {}
    fun onNlgResult(taskId: String, eventId: String, text: String) {}
    fun onNlgComplete(taskId: String, eventId: String) {}
    fun onSkillResult(taskId: String, eventId: String, data: String) {}
    /**
     * codecType may be null; streamFlag marks the chunk's place in the audio stream.
     */
    fun onTtsAudioCallBack(taskId: String, audioData: ByteArray, codecType: Int?, streamFlag: Int) {}
    fun onAudioPlaybackStateChanged(taskId: String, state: Int) {}
    fun onError(taskId: String, code: Int, message: String) {}
    fun onTtsTimeout(taskId: String) {}
    fun onTaskReleased(taskId: String) {}
}
