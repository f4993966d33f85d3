/*
 * Builds MqttWrapperBean objects that pair a payload from MqttConversionUtils.buildPayload with
 * the receiver's client id, ready for publishing. Parameterless requests share buildWrapper and
 * differ only in function code. The remaining builders pass a third argument of 2 or 3 together
 * with a data object, which is a DTO, a url or a 1/0 flag. Several function codes recur across
 * both groups, so a builder is defined by its code and third argument together, not by the code
 * alone.
 */
package com.base.module_common.mqtt.process.generate

import com.base.module_common.mqtt.bean.CountDownDto
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.base.module_common.mqtt.bean.MqttWrapperBean
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.base.module_common.mqtt.bean.TimingTaskSendDto

import mqtt.MqttConversionUtils

internal object ValvodexPS1ProDtoGenerate {

    /**
     * Used by every parameterless request below: the third argument is fixed at 1, no data object
     * is passed, and only funcCode changes between them.
     */
    fun buildWrapper(selfClientID: String, funcCode: Int, receiverClientID: String) = MqttWrapperBean(
        MqttConversionUtils.buildPayload(selfClientID, funcCode, 1, null, null, 0, 0),
        receiverClientID
    )

    fun buildQueryRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 1, receiverClientID)

    fun buildModeRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 2, receiverClientID)

    fun buildTimerRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 3, receiverClientID)

    fun buildLockRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 6, receiverClientID)

    fun buildResetRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 7, receiverClientID)

    fun buildPowerRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 9, receiverClientID)

    fun buildBrightnessRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 11, receiverClientID)

    fun buildOutputRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 12, receiverClientID)

    fun buildSyncRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 13, receiverClientID)

    /**
     * Has the same shape as buildWrapper with code 14, except that the url is passed as the data
     * object.
     */
    fun buildUpgradeRequest(selfClientID: String, receiverClientID: String, url: String) =
        MqttWrapperBean(
            MqttConversionUtils.buildPayload(selfClientID, 14, 1, null, url, 0, 0),
            receiverClientID
        )

    fun buildStateRequest(selfClientID: String, receiverClientID: String) =
        buildWrapper(selfClientID, 16, receiverClientID)

    /**
     * Reuses function code 6, which buildLockRequest also uses, but with third argument 2, the
     * TimingTaskDto as data and a last argument of 2.
     */
    fun buildTimingTaskRequest(
        selfClientID: String,
        receiverClientID: String,
        timeBean: TimingTaskDto
    ) = MqttWrapperBean(
        MqttConversionUtils.buildPayload(
            selfClientID,
            6,
            2,
            null,
            timeBean,
            0,
            2
        ),
        receiverClientID
    )


    /**
     * Sends the timing list under code 6 with third argument 3, which sets it apart from
     * buildTimingTaskRequest's 2.
     */
    fun buildTimingListRequest(
        selfClientID: String,
        receiverClientID: String,
        bean: TimingTaskSendDto
    ): MqttWrapperBean<*> {
        // Mutates the caller's bean in place: every entry has time, frequencyList and status set
        // to null before serialization, so the caller sees those fields cleared afterwards. The
        // list becomes a new mutable list of the same objects, and a null list stays null.
        bean.run {
            list = list?.map {
                it.apply {
                    time = null
                    frequencyList = null
                    status = null
                }
            }?.toMutableList()
        }

        return MqttWrapperBean(
            MqttConversionUtils.buildPayload(
                selfClientID,
                6,
                3,
                null,
                bean,
                0,
                2
            ),
            receiverClientID
        )
    }

    /**
     * Uses code 7, which buildResetRequest also uses, with third argument 2 and the CountDownDto
     * as data. Unlike the timing builders, its last argument is 0.
     */
    fun buildCountDownRequest(
        selfClientID: String,
        receiverClientID: String,
        countDownBean: CountDownDto
    ) = MqttWrapperBean(
        MqttConversionUtils.buildPayload(selfClientID, 7, 2, null, countDownBean, 0, 0),
        receiverClientID
    )

    /**
     * The Boolean goes out as the integer 1 or 0, not as true/false, under code 9, which
     * buildPowerRequest also uses.
     */
    fun buildPowerSwitchRequest(
        selfClientID: String,
        receiverClientID: String,
        isOpen: Boolean
    ) = MqttWrapperBean(
        MqttConversionUtils.buildPayload(
            selfClientID,
            9,
            2,
            null,
            if (isOpen) 1 else 0,
            0,
            2
        ),
        receiverClientID
    )

    /**
     * Uses code 11, which buildBrightnessRequest also uses, carrying the LightNotDisturbDto with a
     * last argument of 0.
     */
    fun buildLightNotDisturbRequest(
        selfClientID: String,
        receiverClientID: String,
        lightNotDisturbDto: LightNotDisturbDto
    ) = MqttWrapperBean(
        MqttConversionUtils.buildPayload(
            selfClientID,
            11,
            2, null, lightNotDisturbDto, 0, 0
        ),
        receiverClientID
    )

    /**
     * Uses the same 1/0 encoding as buildPowerSwitchRequest, but under code 12, which
     * buildOutputRequest also uses.
     */
    fun buildIndicatorSwitchRequest(
        selfClientID: String,
        receiverClientID: String,
        isOpen: Boolean
    ) = MqttWrapperBean(
        MqttConversionUtils.buildPayload(
            selfClientID,
            12,
            2,
            null,
            if (isOpen) 1 else 0,
            0,
            2
        ),
        receiverClientID
    )

    /**
     * Uses code 13, which buildSyncRequest also uses, carrying the EnergySavingModeDto with a last
     * argument of 0.
     */
    fun buildEnergySavingRequest(
        selfClientID: String,
        receiverClientID: String,
        energySavingModeDto: EnergySavingModeDto
    ) = MqttWrapperBean(
        MqttConversionUtils.buildPayload(
            selfClientID,
            13,
            2, null, energySavingModeDto, 0, 0
        ),
        receiverClientID
    )
}
