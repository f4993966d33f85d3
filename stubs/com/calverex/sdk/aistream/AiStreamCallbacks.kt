// Stand-in for the device SDK's AI-stream callbacks: the amplitudes of a recording, and the end of a recording (the saved file and its format).
package com.calverex.sdk.aistream

interface AudioAmplitudesCallback {
    fun onAmplitudes(amplitudes: FloatArray)
}

interface StopRecordCallback {
    fun onSuccess(filePath: String?, codecType: Int, sampleRate: Int, bitDepth: Int, channels: Int)

    fun onError(errorCode: Int, errorMessage: String?)
}
