/*
 * A StreamResultCallback whose success and error handlers both do nothing, for calls whose result
 * is not used.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.StreamResultCallback

internal class ThingAiStreamManagerGracefullyStopCallback : StreamResultCallback {
    override fun onError(errorCode: Int, errorMessage: String) {
    }

    override fun onSuccess() {
    }
}
