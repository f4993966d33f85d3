/*
 * Carries a parameter set tied to a device by name, deviceModel and sn, plus a mode and three type
 * codes. With all defaults (empty strings and -1), any two beans built without arguments are
 * equal.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

data class NoiseParameterBean(
    var name: String? = "",
    var deviceModel: String? = "",
    var sn: String? = "",
    var mode: Int = -1,
    var type: Int = -1,
    var type1: Int = -1,
    var type2: Int = -1
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NoiseParameterBean) return false

        if (name != other.name) return false
        if (deviceModel != other.deviceModel) return false
        if (sn != other.sn) return false
        if (mode != other.mode) return false
        if (type != other.type) return false
        if (type1 != other.type1) return false
        if (type2 != other.type2) return false

        return true
    }

    /**
     * Fields are combined in declaration order with the multiplier 31, and null strings add 0.
     * Every field is a var, so changing any of them after the bean is stored in a hash set changes
     * its bucket.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (deviceModel?.hashCode() ?: 0)
        result = 31 * result + (sn?.hashCode() ?: 0)
        result = 31 * result + mode.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + type1.hashCode()
        result = 31 * result + type2.hashCode()
        return result
    }

}
