/*
 * Groups empty nested objects as namespaces under CarConstant; none of them declares a member
 * here.
 */
package com.valvodex.carrecordsdk.constant

object CarConstant {
    object CameraType

    object ForceType

    object NoticeType

    object DeviceType

    /**
     * 网络状态
     */
    object NetStatus

    object DeviceNamePrefix

    object MovieRateType

    object UnBindBroadConstant

    object OtaConstant

    object NetWorkType
}
