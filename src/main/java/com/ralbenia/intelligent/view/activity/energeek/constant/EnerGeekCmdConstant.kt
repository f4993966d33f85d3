/*
 * Nests five empty objects under one top-level object; none declares any member.
 */
package com.ralbenia.intelligent.view.activity.energeek.constant

object EnerGeekCmdConstant {
    object CommandCode

    object OperationStateFlag

    object ChargingType

    object PortName

    object LanguageType

}
