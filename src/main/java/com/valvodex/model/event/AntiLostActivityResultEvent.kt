/*
 * Carries an activity result's request code, result code and nullable Intent data.
 */
package com.valvodex.model.event

import android.content.Intent

data class AntiLostActivityResultEvent(
    var requestCode:Int,
    var resultCode:Int,
    var data:Intent?
)
