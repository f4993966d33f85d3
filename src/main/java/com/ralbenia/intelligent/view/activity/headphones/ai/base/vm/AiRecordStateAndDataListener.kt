package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ws.model.TranscriptMessage

/**
 * Members with an empty default body are optional. onRecordingStateChanged,
 * onElapsedSecondsChanged, volumeChanged, isInPhone, onError and onReceivedSummary have no
 * default, so every implementation must supply them.
 */
interface AiRecordStateAndDataListener {
    /**
     * 录音状态发生改变
     */
    fun onRecordingStateChanged(isRecording: Boolean, isPaused: Boolean)

    /**
     * 录音录制到第几秒
     */
    fun onElapsedSecondsChanged(seconds: Long)

    /**
     * 音量发生改变
     */
    fun volumeChanged(volume: Float)

    /**
     * Unlike most members here, this one has no default body.
     */
    fun isInPhone(isInPhone: Boolean)

    /**
     * 回调异常信息
     */
    fun onError(error: String)

    /**
     * 某个 seq 录音结束
     */
    fun onSeqEnded(seq: Int) {}

    /**
     * 录音上传中断，是否继续
     * @param seq 录音序号
     * @param continueUpload 继续上传
     * @param cancelUpload 取消上传
     */
    fun onUploadInterrupted(
        seq: Long,
        continueUpload: () -> Unit,
        cancelUpload: () -> Unit
    ) {
    }

    /**
     * 录音已结束
     * filePath: 录音文件地址
     */
    fun onRecordFinished(filePath: String) {}

    /**
     * 服务开始
     */
    fun onServiceOnStarted() {}

    /**
     * 服务结束
     */
    fun onServiceOnEnd() {}

    /**
     * 收到摘要数据
     */
    fun onReceivedSummary(seq: Int)

    /**
     * 重连失败
     */
    fun onReconnectFailed(reason: String) {}

    /**
     * 提示信息
     */
    fun noticeTis(tips: String?) {}

    /**
     * SCO 蓝牙连接状态变化回调
     * @param isConnected true=SCO 已连接，false=SCO 已断开
     */
    fun scoConnectStateChanged(isConnected: Boolean) {}

    /**
     * 收到转录文本消息
     */
    fun onTranscriptMessageReceived(message: TranscriptMessage) {}

    /**
     * 回传会话 ID
     * @param conversationId 会话 ID
     */
    fun conversionIdBack(conversationId: String) {}

    /**
     * 请求隐藏浮窗
     */
    fun onHideFloatingWindowRequested() {}

    /**
     * 接收录音音频数据
     * @param bytes 音频数据（byte 数组）
     */
    fun receiveAudioData(bytes: ByteArray?) {}

    /**
     * 处理聊天事件回调
     * @param data 聊天事件数据
     */
    fun handleChatEvent(data: ChatEventData) {}

}
