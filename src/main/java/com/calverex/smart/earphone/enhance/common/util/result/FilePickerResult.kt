/*
 * Represents the three outcomes of a file pick: the chosen URIs, a cancellation, or an error with
 * a code and message.
 */
package com.calverex.smart.earphone.enhance.common.util.result

import android.net.Uri

sealed class FilePickerResult {

    data class Success(
        val uris: List<Uri>
    ) : FilePickerResult()

    data object Cancelled : FilePickerResult()

    data class Error(
        val code: Int,
        val message: String
    ) : FilePickerResult()
}
