/*
 * Turns app-level device actions into MqttWrapperBean requests for one Valvodex PS Pro receiver.
 * Each function in ValvodexPS1ProCmd gets the local client id through getClientId. It hands that
 * id, the receiver's client id and any argument to one ValvodexPS1ProDtoGenerate builder and
 * returns that builder's result. No state is kept here, and the sender id is looked up again on
 * every call.
 */
package com.base.module_common.mqtt.process

import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.mqtt.bean.CountDownDto
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.base.module_common.mqtt.bean.MqttWrapperBean
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.base.module_common.mqtt.bean.TimingTaskSendDto
import com.base.module_common.mqtt.process.generate.ValvodexPS1ProDtoGenerate

/**
 *              用户在应用层以dto命令形式管理
 *
 */
class MqttDtoCmdManager {
    object ValvodexPS1ProCmd {
        /**
         * The queries take no argument beyond the receiver id, so the kind of request is set
         * entirely by the builder each one calls.
         */
        fun queryDeviceInfo(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildQueryRequest(getClientId(), receiverClientID)
        }

        fun queryStatus(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildModeRequest(getClientId(), receiverClientID)
        }

        fun queryFirmwareVersion(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildTimerRequest(getClientId(), receiverClientID)
        }

        fun queryLightState(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildLockRequest(getClientId(), receiverClientID)
        }

        fun queryEnergyMode(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildResetRequest(getClientId(), receiverClientID)
        }

        fun queryCountDown(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildPowerRequest(getClientId(), receiverClientID)
        }

        fun queryNotDisturb(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildBrightnessRequest(getClientId(), receiverClientID)
        }

        fun queryTimingList(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildOutputRequest(getClientId(), receiverClientID)
        }

        fun queryModule(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildSyncRequest(getClientId(), receiverClientID)
        }

        /**
         * url is handed to the builder unchanged; no format check is done here.
         */
        fun setUpgradeUrl(
            receiverClientID: String,
            url: String
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildUpgradeRequest(getClientId(), receiverClientID, url)
        }

        fun restartDevice(receiverClientID: String): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildStateRequest(
                getClientId(),
                receiverClientID
            )
        }

        /**
         * Sends a single task; sendTimingTasks sends a batch instead. TimingTaskDto.getHexStr
         * unwraps index and type with !!, so a task meant for encoding needs both set.
         */
        fun setTimingTask(
            receiverClientID: String,
            timeBean: TimingTaskDto
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildTimingTaskRequest(
                getClientId(),
                receiverClientID,
                timeBean
            )
        }

        /**
         * The batch's count byte comes from the list size when the TimingTaskSendDto was built,
         * not from its size at this call.
         */
        fun sendTimingTasks(
            receiverClientID: String,
            bean: TimingTaskSendDto
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildTimingListRequest(
                getClientId(),
                receiverClientID,
                bean
            )
        }

        /**
         * countDownDto is forwarded as given, like the other DTO setters below.
         */
        fun setCountDown(
            receiverClientID: String,
            countDownDto: CountDownDto
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildCountDownRequest(
                getClientId(),
                receiverClientID,
                countDownDto
            )
        }

        /**
         * The Boolean is forwarded as is; turning it into a payload value is left to the builder.
         */
        fun setPower(
            receiverClientID: String,
            isOpen: Boolean
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildPowerSwitchRequest(
                getClientId(),
                receiverClientID,
                isOpen
            )
        }

        fun setLightNotDisturb(
            receiverClientID: String,
            lightNotDisturbDto: LightNotDisturbDto
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildLightNotDisturbRequest(
                getClientId(),
                receiverClientID,
                lightNotDisturbDto
            )
        }

        /**
         * Same shape as setPower, but the request is built through buildIndicatorSwitchRequest.
         */
        fun setLight(
            receiverClientID: String,
            isOpen: Boolean
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildIndicatorSwitchRequest(
                getClientId(),
                receiverClientID,
                isOpen
            )
        }

        fun setEnergySavingMode(
            receiverClientID: String,
            energySavingModeDto: EnergySavingModeDto
        ): MqttWrapperBean<*> {
            return ValvodexPS1ProDtoGenerate.buildEnergySavingRequest(
                getClientId(),
                receiverClientID,
                energySavingModeDto
            )
        }
    }

    companion object {

        /**
         * Reads MqttManager's client id on each call and falls back to an empty string when it is
         * null. A request can therefore still be built, with an empty sender id, before a client
         * id exists.
         */
        fun getClientId(): String {
            return MqttManager.instance.getClientId() ?: ""
        }
    }

}
