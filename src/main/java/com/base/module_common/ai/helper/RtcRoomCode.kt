package com.base.module_common.ai.helper

object RtcRoomCode {

    /**
     * 平台常量
     */
    object BleCode {
        const val AI_CODE_HEAD = "789B"
        const val AI_CODE_2F = "2F"

        const val PLATFORM_XIMA = "BAFE00"

        // 基础信息
        const val PLATFORM_BASE = "BAFE01"


        /////////////////新协议//////////

        const val SET_AI_NEXT = "BA2E03"
        const val SET_AI_PREVIOUS = "BA2E02"
        const val SET_AI_VOLUME_UP = "BA2E0B"
        const val SET_AI_VOLUME_DOWN = "BA2E0C"
        /**
         * PLAY and CONTINUE_PLAY share one value, so a reverse lookup by value cannot tell them
         * apart.
         */
        const val SET_AI_PLAY = "BA2E01"
        const val SET_AI_PAUSES = "BA2E00"
        /**
         * Both values are listed separately, so changing one does not change the other.
         */
        const val SET_AI_CONTINUE_PLAY = "BA2E01"
        /**
         * The ON and OFF codes differ only in their final two characters.
         */
        const val SET_WAKE_UP_SWITCH_ON = "BA2A01"
        const val SET_WAKE_UP_SWITCH_OFF = "BA2A00"
        const val SET_AI_INTERRUPT_VOICE = "AA2C02"
        const val SET_AI_WAKE_UP_VOICE = "AA2C01"
        const val SET_AI_CLOSE_GESTURE = "AA2C06"
        const val SET_AI_WAKE_UP_GESTURE = "AA2C04"
        const val SET_AI_INTERRUPT_GESTURE = "AA2C05"
        const val SET_AI_CALL_IN = "AA2C07"
        const val SET_AI_CALL_OUT = "AA2C08"
        /**
         * This one is four characters long, like AI_CODE_HEAD, rather than a six-character
         * command.
         */
        const val SET_AI_CODE_HEAD_2F = "AA2F"

        const val SET_AI_EXIT_SPEECH = "BA2E66"
        /**
         * This one is four hex characters, unlike the six-character command codes around it.
         */
        const val SET_AI_NET_STRENGTH = "BA2D"

        // SCO 电话管理 (工控机主动发送)
        const val SET_AI_CREATE_SCO = "BA2E68"    // 创建 SCO 连接
        const val SET_AI_STOP_SCO = "BA2E69"      // 断开 SCO 连接

        // 用户说话起止检测 (工控机主动发送) - ASR 服务使用
        const val SET_AI_USER_SPEECH_STOPPED = "BA2E64"   // 用户停止说话
        const val SET_AI_AGENT_SPEECH_STOPPED = "BA2E65"  // 机器人停止说话

        // AI 自动识别情绪/翻译输入转文字
        const val AI_WAKE_UP_GESTURE = "789B000A2C00000412FD"//唤醒手势
        const val AI_INTERRUPT_GESTURE = "789B000A2C000005D23C"//打断手势
        const val AI_COMPLETE_GESTURE = "789B000A2C000006D37C"//翻译入完成
        const val AI_CALL_IN = "789B000A2C00000713BD"//开始通话
        const val AI_CALL_OUT = "789B000A2C00000817FD"//结束通话

    }

    /**
     * 注意:以下值和服务端对应, 不可修改！！!
     */
    /**
     * AI音量高
     */
    val COMMAND_ID_VOLUME_UP = 101
    /**
     * These ids run consecutively from 101 to 113. They are vals rather than consts, so they are
     * not compile-time constants.
     */
    val COMMAND_ID_VOLUME_DOWN = 102
    val COMMAND_ID_PLAY = 103
    val COMMAND_ID_PAUSES = 104
    val COMMAND_ID_CONTINUE_PLAY = 105
    val COMMAND_ID_PREVIOUS = 106
    val COMMAND_ID_NEXT = 107
    val COMMAND_ID_RE_ANSWER = 108
    val COMMAND_ID_END = 109
    val COMMAND_ID_BAIKE = 110//百科模式
    val COMMAND_ID_ENGLISH = 111//大白话模式
    val COMMAND_ID_TRIP = 112//旅途模式
    val COMMAND_ID_MOOD = 113//心情模式

    // ---RTC media device state
    object MediaDeviceState {
        /**
         * The values jump from 3 to 10, so they cannot serve as a contiguous array index.
         */
        val MEDIA_DEVICE_STATE_STARTED = 1
        val MEDIA_DEVICE_STATE_STOPPED = 2
        val MEDIA_DEVICE_STATE_RUNTIMEERROR = 3
        val MEDIA_DEVICE_STATE_ADDED = 10
        val MEDIA_DEVICE_STATE_REMOVED = 11
        val MEDIA_DEVICE_STATE_INTERRUPTION_BEGAN = 12
        val MEDIA_DEVICE_STATE_INTERRUPTION_ENDED = 13
    }


    // --- RTC media device error
    object MediaDeviceError {
        /**
         * Zero is the only value here that signals no error, and every failure is positive.
         */
        val MEDIA_DEVICE_ERROR_OK = 0
        val MEDIA_DEVICE_ERROR_NOPERMISSION = 1
        val MEDIA_DEVICE_ERROR_DEVICEBUSY = 2
        val MEDIA_DEVICE_ERROR_DEVICEFAILURE = 3
        val MEDIA_DEVICE_ERROR_DEVICENOTFOUND = 4
        val MEDIA_DEVICE_ERROR_DEVICEDISCONNECTED = 5
        val MEDIA_DEVICE_ERROR_DEVICENOCALLBACK = 6
        val MEDIA_DEVICE_ERROR_UNSUPPORTFORMAT = 7
    }

    // --- Ear phone warning Code
    object EarPhone {
        // error: join room failed
        val WARNING_CODE_JOIN_ROOM_FAILED = -2001

        // error: publish stream failed
        val WARNING_CODE_PUBLISH_STREAM_FAILED = -2002

        // error: subscribe stream failed code 404
        val WARNING_CODE_SUBSCRIBE_STREAM_FAILED404 = -2003

        // error: subscribe stream failed code 5xx
        val WARNING_CODE_SUBSCRIBE_STREAM_FAILED5XX = -2004

        // error: publish stream forbidden
        val WARNING_CODE_PUBLISH_STREAM_FORBIDEN = -2009

        // error: send custom message failed
        val WARNING_CODE_SEND_CUSTOM_MESSAGE = -2011

        // error: receive user notify stop
        val WARNING_CODE_RECEIVE_USER_NOTIFY_STOP = -2013

        // error: user already in publish
        val WARNING_CODE_USER_IN_PUBLISH = -2014

        // error: old room been replaced
        val WARNING_CODE_OLD_ROOM_BEEN_REPLACED = -2016

        // error: current is on echo test mode
        val WARNING_CODE_IN_ECHO_TEST_MODE = -2017

        // warning:Camera permission denied
        val WARNING_CODE_NO_CAMERA_PERMISSION = -5001

        // warning:Failed to set the audio source type of the screen sharing stream
        val WARNING_CODE_SET_SCREEN_AUDIO_SOURCE_TYPE_FAILED = -5009

        // warning:Failed to set the stream index for screen sharing
        val WARNING_CODE_SET_SCREEN_STREAM_INDEX_FAILED = -5010

        // warning:Capture stream does not support voice change
        val WARNING_CODE_SET_SCREEN_STREAM_INVALID_VOICE_PITCH = -5011

        // warning:External audio capture is enabled and can only be used after joining a channel
        val WARNING_CODE_INVALID_CALL_FOR_EXT_AUDIO = -5013

        // warning:Invalid SAMI license
        val WARNING_CODE_INVALID_SAMI_APPKEY_OR_TOKEN = -7002

        // warning:Invalid file path of SAMI material
        val WARNING_CODE_INVALID_RESOURCE_PATH = -7003

        // warning:Load SAMI dynamic library failed
        val WARNING_CODE_LOAD_SAMI_LIBRARY_FAILED = -7004

        // warning:Invalid SAMI effect type.The correct effect type is SAMI_EFFECT_TYPE_AUDIO.
        val WARNING_CODE_INVALID_SAMI_EFFECT_TYPE = -7005
    }

}
