/*
 * Groups the enums used by the codec API: container formats, byte order, codecs and error codes.
 * Each constant carries a fixed integer code, read through value().
 */
package com.calverex.smart.audiocodec.api;

import androidx.annotation.Keep;

@Keep
public class ThingAudioCodecConstants {
    /**
     * Codes run from 0 to 8, with UNKNOWN as 0. They are set explicitly, so reordering the
     * constants changes no code, unlike ordinal().
     */
    public enum ThingAudioContainerFormat{//读取音频文件，并进行解封装
        AUDIO_CONTAINER_UNKNOWN(0),//未识别出类型
        AUDIO_CONTAINER_WAV(1),
        AUDIO_CONTAINER_MP4(2),
        AUDIO_CONTAINER_M4A(3),
        AUDIO_CONTAINER_3GP(4),
        AUDIO_CONTAINER_MOV(5),
        AUDIO_CONTAINER_AVI(6),
        AUDIO_CONTAINER_MPEG(7),
        AUDIO_CONTAINER_MP3(8);

        private int value;

        ThingAudioContainerFormat(int value){
            this.value = value;
        }

        public int value(){
            return value;
        }
    }

    /**
     * Little endian is 0 and big endian is 1.
     */
    public enum ThingAudioEndian{
        AUDIO_ENDIAN_LITTLE(0),
        AUDIO_ENDIAN_BIG(1);

        private int value;

        ThingAudioEndian(int value){
            this.value = value;
        }

        public int value(){
            return value;
        }
    }

    /**
     * UNKNOWN is 0 and the known codecs take 1 to 5.
     */
    public enum ThingAudioCodec{//将解封装后的数据，使用音频相关的解码器进行解码
        AUDIO_CODEC_UNKNOWN(0),//未知音频编码器类型
        AUDIO_CODEC_MP3(1),
        AUDIO_CODEC_AAC(2),
        AUDIO_CODEC_PCM(3),
        AUDIO_CODEC_ADPCM_IMA(4),
        AUDIO_CODEC_AMR(5);

        private int value;

        ThingAudioCodec(int value){
            this.value = value;
        }

        public int value(){
            return value;
        }
    }

    // 错误码
    public enum ThingAudioCodecErrCode {
        /**
         * Zero means success and every failure code is negative, so a caller can test a result's
         * value() against 0.
         */
        AUDIO_CODEC_SUCCESS(0),//成功
        AUDIO_CODEC_ERROR_FILE_NOT_FOUND(-1),//文件不存在
        AUDIO_CODEC_ERROR_UNSUPPORTED_FORMAT(-2),//不支持的格式
        AUDIO_CODEC_ERROR_FILE_TOO_LARGE(-3),//文件过大
        AUDIO_CODEC_ERROR_DURATION_TOO_LONG(-4),//时长过长
        AUDIO_CODEC_ERROR_DECODE_FAILED(-5),//文件/数据无法解码
        AUDIO_CODEC_ERROR_INVALID_PARAM(-6),//非法参数
        AUDIO_CODEC_ERROR_INIT_FAILED(-7),//初始化失败
        ;

        private int value;

        ThingAudioCodecErrCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
