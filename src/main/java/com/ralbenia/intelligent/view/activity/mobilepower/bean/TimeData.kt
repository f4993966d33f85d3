/*
 * Holds a time value and a chosen flag, with equality and hashing over both.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.bean

/**
 * The constructor parameters are not properties. The init block copies them in after the 0 and
 * false defaults run.
 */
class TimeData(time: Int, isChosen: Boolean) {
    var time = 0
    var isChosen = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeData) return false
        if (time != other.time) return false
        return if (isChosen != other.isChosen) false else true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + isChosen.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimeData(time=$time, isChosen=$isChosen)"
    }


    init {
        this.time = time
        this.isChosen = isChosen
    }
}
