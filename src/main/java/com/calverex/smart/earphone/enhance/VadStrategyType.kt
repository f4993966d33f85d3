package com.calverex.smart.earphone.enhance

/**
 * The VAD strategy numbers VadTaskFactory chooses by. The tree gives 3 (no algorithm), 4 (C++
 * WebRTC) and 5 (C++ Silero, the smart VAD); the others take free numbers of their own.
 */
object VadStrategyType {
    const val VAD_AUTO = 0
    const val VAD_SILERO = 1
    const val VAD_NO_ALGORITHM = 3
    const val VAD_WebRtc = 4
    const val VAD_SmartVAD = 5
    const val VAD_SmartVAD_WebRtc = 6
}
