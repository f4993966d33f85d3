/*
 * Same shape as AntiLostActivityResultEvent: request code, result code and nullable Intent.
 */
package com.valvodex.model.event

import android.content.Intent

data class EarPhoneActivityResultEvent(
    var requestCode:Int,
    var resultCode:Int,
    var data:Intent?
)
