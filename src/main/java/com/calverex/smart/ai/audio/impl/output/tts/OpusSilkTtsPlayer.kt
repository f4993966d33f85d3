/*
 * Opus TTS player that passes mode 0 to the base and records every non-empty encoded frame. Left
 * and right channel data go to separate dump streams, both for single frames and for stereo lists
 * of frames. Empty arrays are skipped.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor

class OpusSilkTtsPlayer(deviceId: String,
                        sampleRate: Int,
                        channel: Int,
                        bitRate : Int,
                        reverse: Boolean? = false)
    : BaseOpusTtsPlayer(deviceId,sampleRate,channel,bitRate,0,reverse){

    override fun onNormalOpusData(leftData: ByteArray, rightData: ByteArray) {
        if (leftData.isNotEmpty()){
            NodeAudioStoreAccessor.dump("tts_left_opus",leftData)
        }
        if (rightData.isNotEmpty()){
            NodeAudioStoreAccessor.dump("tts_right_opus",rightData)
        }
    }

    /**
     * Each list is dumped frame by frame in list order, keeping the left and right streams apart.
     */
    override fun onStereoOpusData(leftDatas: List<ByteArray>, rightDatas: List<ByteArray>) {
        leftDatas.forEach {
            if (it.isNotEmpty()){
                NodeAudioStoreAccessor.dump("tts_left_opus",it)
            }
        }
        rightDatas.forEach {
            if (it.isNotEmpty()){
                NodeAudioStoreAccessor.dump("tts_right_opus",it)
            }
        }
    }
}
