/*
 * A mutable row model for per-cell statistics, with value-based equality over all four integer
 * fields.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.bean

class StatisticsData {
    var cell = 0
    var voltage = 0
    var current = 0
    var repairNum = 0
    /**
     * Two instances are equal only when cell, voltage, current and repairNum all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatisticsData) return false
        if (cell != other.cell) return false
        if (voltage != other.voltage) return false
        if (current != other.current) return false
        return if (repairNum != other.repairNum) false else true
    }

    /**
     * Combines the fields in declaration order with multiplier 31, consistent with equals.
     * Changing a field after the object is stored in a hash set breaks lookup.
     */
    override fun hashCode(): Int {
        var result = cell.hashCode()
        result = 31 * result + voltage.hashCode()
        result = 31 * result + current.hashCode()
        result = 31 * result + repairNum.hashCode()
        return result
    }

    override fun toString(): String {
        return "StatisticsData(cell=$cell, voltage=$voltage, current=$current, repairNum=$repairNum)"
    }
}
