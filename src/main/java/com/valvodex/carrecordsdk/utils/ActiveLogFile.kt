/*
 * Mutable record of a log file in use, with its date, index and byte size.
 */
package com.valvodex.carrecordsdk.utils

import java.io.File

internal data class ActiveLogFile(
    val date: String,
    var index: Int,
    var file: File,
    var sizeBytes: Long
)
