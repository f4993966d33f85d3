/*
 * Serializable item holding a type and value, plus an optional bitmap.
 */
package com.valvodex.model.control

import android.graphics.Bitmap
import java.io.Serializable

/**
 * Bitmap is not Serializable, so it is marked transient and is null after Java deserialization.
 */
data class EarCleanItemBean(var type: Int?, var value: String?, @Transient var bitmap: Bitmap? = null):Serializable
