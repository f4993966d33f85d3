/*
 * Builds group ids: a fixed prefix plus the serial number, or the prefix alone when it is null.
 */
package com.base.module_common.mqtt.process

class MqttCmdConst {
    object Receptacles

    object NursingMachine

    companion object {
        fun buildGroupId(sn: String?): String {
            return "GID_valvodex_group@@@" + (sn ?: "")
        }
    }
}
