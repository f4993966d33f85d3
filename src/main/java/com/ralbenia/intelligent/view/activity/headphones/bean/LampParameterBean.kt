/*
 * Mutable set of lamp parameters, each kept as a string: device model, sn, light mode, colour,
 * flash mode and a seek value. Every field starts as an empty string, and equals and hashCode
 * cover all six, so two beans match only when every string matches.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

class LampParameterBean (
    var deviceModel: String? = "",
    var sn: String? = "",
    var lightMode: String = "",
    var lightColor: String = "",
    var flashMode: String = "",
    var seekValue: String = "",
) {
    override fun toString(): String {
        return "LampParameterBean(deviceModel=$deviceModel, sn=$sn, lightMode=$lightMode, lightColor=$lightColor, flashMode=$flashMode, seekValue=$seekValue)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LampParameterBean) return false

        return deviceModel == other.deviceModel &&
                sn == other.sn &&
                lightMode == other.lightMode &&
                lightColor == other.lightColor &&
                flashMode == other.flashMode &&
                seekValue == other.seekValue
    }

    override fun hashCode(): Int {
        // deviceModel and sn are nullable, but Kotlin's hashCode on a nullable reference returns 0
        // for null, so a null field does not throw here.
        var result = deviceModel.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + lightMode.hashCode()
        result = 31 * result + lightColor.hashCode()
        result = 31 * result + flashMode.hashCode()
        result = 31 * result + seekValue.hashCode()
        return result
    }
}
