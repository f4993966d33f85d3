/*
 * Stops recording first, then asks the view model to track real-time translation use time for this
 * device.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

private suspend fun AISimultaneousActivity.initLiveDataSession() =
    viewModelOf.stopRecordSuspend()
        .also {
            // A null model or serial is passed through as is, and the callback shows the rights
            // tip.
            viewModelOf.asyncRealTimeTranslateUseTime(device?.model, device?.sn) {
                startSessionForDevice()
            }
        }

private fun AISimultaneousActivity.startSessionForDevice() =
    viewModelOf.appendRightsTip(this, model = device?.model, deviceMac = device?.sn)
