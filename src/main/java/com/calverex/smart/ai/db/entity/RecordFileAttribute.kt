/*
 * Plain holder with no Room annotations, pairing a file id (default -1) with a record id and a
 * Long attribute.
 */
package com.calverex.smart.ai.db.entity

data class RecordFileAttribute (
    var fileId: Long = -1,
    var recordId : String = "",
    var extAttribute: Long = 0,
)
