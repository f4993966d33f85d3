/*
 * Stops a translation session step by step, shutting down audio capture and decoding before
 * playback and the socket, and returns the socket's stop result.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.valvodex.utils.ContextUtil
import com.base.module_common.ai.player.PCMStreamPlayer
import com.base.module_common.util.MediaUtil

/**
 * 结束录音与翻译：停本地录音 → 冲刷并释放 Opus 解码器 → 停耳机音频 →
 * 关闭扬声器 → 停止播放 → 停止翻译链路，返回链路停止结果。
 */
internal suspend fun stopRecordBody(vm: AiSimultaneousTranslationViewModel): Boolean {
    vm.audioHandlerOf().stop()
    // The decoder is flushed while still held, because the next line drops it; if no decoder is
    // set, the call is skipped.
    vm.opusDecoderOf()?.flush()
    vm.setOpusDecoder(null)
    vm.earphoneHelperOf().stopAudio()
    MediaUtil.setSpeakerphoneOn(ContextUtil.getAppContext(), false)
    PCMStreamPlayer.getInstance().stopPlayback()
    // The returned Boolean comes only from the socket stop; the earlier steps report nothing.
    return vm.socketOf().stop()
}
