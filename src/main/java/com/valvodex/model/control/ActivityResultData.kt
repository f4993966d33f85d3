/*
 * Mutable bundle of Android activity result codes and the optional returned Intent.
 */
package com.valvodex.model.control

import android.content.Intent

data class ActivityResultData(var requestCode: Int, var resultCode: Int, var data: Intent?)
