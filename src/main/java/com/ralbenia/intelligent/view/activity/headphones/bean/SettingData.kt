/*
 * Describes one settings row: an on/off status, a title and subtitle, a numeric type and a
 * modifyStatus flag. It can be built empty or with all five values, and equality covers all five.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

class SettingData {
    var status = false
    /**
     * title and subTitle are lateinit, so after the no-argument constructor they stay unset until
     * assigned. Reading them first through equals, hashCode or toString throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: String
    lateinit var subTitle: String
    var type = 0
    var modifyStatus = false

    constructor()

    constructor(status: Boolean, title: String, subTitle: String, type: Int, modifyStatus: Boolean) {
        this.status = status
        this.title = title
        this.subTitle = subTitle
        this.type = type
        this.modifyStatus = modifyStatus
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingData) return false

        if (status != other.status) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (type != other.type) return false
        if (modifyStatus != other.modifyStatus) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + type
        result = 31 * result + modifyStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "SettingData(status=$status, title=$title, subTitle=$subTitle, type=$type, modifyStatus=$modifyStatus)"
    }
}
