/*
 * Wraps another IOtaStatusListener and adds OTA event recording on top of it, always forwarding
 * each status change to the wrapped owner first. Only upgrade status beans go on to the recording
 * step, where the status code picks the action. Status 100 stores a per-device start time in the
 * OTALogRecorder singleton. Statuses 3, 4 and 7 log the time elapsed since that start and record a
 * V1 event. They then record V2 events: a result event, plus an error-detail event for any
 * non-success.
 */
package com.calverex.smart.ota.ui.kit.stat

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean
import com.calverex.smart.panel.newota.presenter.OTALogRecorder
import com.calverex.smart.panel.ota.listener.IOtaStatusListener

class OtaDataStatistProxyCallback(
    val owner: IOtaStatusListener,
) : IOtaStatusListener {

    // 错误码白名单
    companion object {
        const val TAG = "OtaDataStatistProxyCallback"
        val WHITE_LIST_ERROR = listOf("5000", "5013", "5004", "5005")
    }

    override fun onStatusChanged(
        otaStatus: Int,
        otaType: Int,
        devId: String?,
        obj: Any?
    ) {
        // The owner is notified before the type check, so it still gets every status when obj is
        // not a ThingDevUpgradeStatusBean.
        owner.onStatusChanged(otaStatus, otaType, devId, obj)
        if (obj !is ThingDevUpgradeStatusBean) return
        // The device id is taken from the bean, not from the devId argument, which may be null.
        dealDevOtaDataStatist(obj.devId, otaStatus, otaType, obj)
    }

    private fun checkErrorInWhiteList(errorCode: String?): Boolean {
        // A null error code never matches, because the list holds no null.
        return WHITE_LIST_ERROR.contains(errorCode)
    }

    /**
     * 处理OTA数据埋点
     * @param statusBean 状态bean
     */
    private fun dealDevOtaDataStatist(
        devId: String,
        otaStatus: Int,
        otaType: Int,
        statusBean: ThingDevUpgradeStatusBean
    ) {
        when (otaStatus) {
            100 -> {
                val startTime = System.currentTimeMillis()
                L.d(TAG, "dealDevOtaDataStatist >> [$devId] start at: $startTime")
                OTALogRecorder.getInstance().setOtaStartTime(devId, startTime)
            }

            3, 4, 7 -> {
                val endTime = System.currentTimeMillis()
                L.d(
                    TAG,
                    "dealDevOtaDataStatist >> [$devId] ota end result: $otaStatus, cost time: ${
                        endTime - OTALogRecorder.getInstance().getCurDevStartTime(devId)
                    }."
                )
                OTALogRecorder.getInstance().recordOtaEventV1(devId, otaStatus)

                val params = HashMap<String, Any>()
                // A whitelisted failure returns after the V1 event, so no V2 result or error event
                // is recorded for it.
                if (otaStatus == 4 && checkErrorInWhiteList(statusBean.errorCode)) {
                    return
                }
                if (otaStatus == 3) { // 升级成功
                    params["status"] = 1
                    OTALogRecorder.getInstance()
                        .recordOtaEventV2("thing_dvz64qryjsr3gzhyxnob9r4zqbbkbko9", params)
                    return
                } else {
                    params["status"] = 0
                    OTALogRecorder.getInstance()
                        .recordOtaEventV2("thing_dvz64qryjsr3gzhyxnob9r4zqbbkbko9", params)
                }
                // The map is reused, so it is cleared first; otherwise the error event would also
                // carry the "status" key.
                params.clear()
                // Example: status 7 records errorCode 1024 with a fixed timeout reason and ignores
                // the bean's code. Status 4 with a non-whitelisted code uses the bean's code and
                // message, and each becomes "" when null.
                if (otaStatus == 7) {
                    params["errorCode"] = 1024
                    params["errorReason"] = "ota upgrade timeout"
                } else {
                    params["errorCode"] = statusBean.errorCode ?: ""
                    params["errorReason"] = statusBean.errorMsg ?: ""
                }
                OTALogRecorder.getInstance()
                    .recordOtaEventV2("thing_xzrzuq6tj7fbacedepnajgp80chsqwoi", params)
            }

            else -> {

            }
        }
    }

}
