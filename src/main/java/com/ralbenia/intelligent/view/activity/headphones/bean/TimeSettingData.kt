/*
 * Pairs a time string with a content string, with equality and hashing over both fields.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

class TimeSettingData {
    /**
     * Both fields are lateinit, so after the no-argument constructor, equals, hashCode or toString
     * throws until each field has been assigned.
     */
    lateinit var time: String
    lateinit var content: String

    constructor()

    constructor(time: String, content: String) {
        this.time = time
        this.content = content
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeSettingData) return false

        if (time != other.time) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimeSettingData(time=$time, content=$content)"
    }
}
