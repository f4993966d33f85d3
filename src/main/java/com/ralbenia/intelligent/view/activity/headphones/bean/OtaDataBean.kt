/*
 * Records one over-the-air transfer entry: the device sn and mode, a postNum counter, the
 * currentLength reached, and a data string. postNum, currentLength and data are mutable and all
 * count toward equality, so two records match only when their progress and payload are the same.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

data class OtaDataBean(
    val sn: String?, val mode: String?, var postNum: Int,
    var currentLength: Int, var data: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtaDataBean) return false

        if (sn != other.sn) return false
        if (mode != other.mode) return false
        if (postNum != other.postNum) return false
        if (currentLength != other.currentLength) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sn?.hashCode() ?: 0
        result = 31 * result + (mode?.hashCode() ?: 0)
        result = 31 * result + postNum.hashCode()
        result = 31 * result + currentLength.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }
}
