/*
 * Extends the base response with a FileBean, which Gson matches by default to the File key.
 */
package com.valvodex.carrecordsdk.bean

data class CaptureResponse(
    val File: FileBean
) : BaseRspData()
