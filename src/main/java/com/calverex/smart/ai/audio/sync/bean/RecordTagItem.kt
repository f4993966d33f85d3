package com.calverex.smart.ai.audio.sync.bean

/** One tag of a record as the cloud lists it: its name and, when set, its place in the order. */
class RecordTagItem {
    var tag: String? = null
    var sortOrder: Int? = null
}
