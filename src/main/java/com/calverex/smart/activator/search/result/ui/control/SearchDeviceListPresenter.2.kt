package com.calverex.smart.activator.search.result.ui.control

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveErrorCode
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.databinding.ActivatorEditDeviceInfoDialogViewBinding
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.RelationBean
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.toast.ThingToast
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

class SearchDeviceListPresenter(
    private val mContext: Context,
    private val mView: ISearchDeviceListView
) {
    private val mSearchActiveViewModel: SearchActiveViewModel =
        SearchActiveViewModel()

    /**
     * 需要输入 wifi 密码的设备
     */
    var needWifiDevice: ThingDisplayActiveBean? = null
    private var hasQueriedSsidList = false

    /**
     * 设备 id 与关联房间的对应关系
     */
    private var mDeviceRelationMap: MutableMap<String, RelationBean>

    init {
        // ConcurrentHashMap rejects null keys and values, so devId and relationInfo must be
        // non-null when stored.
        mDeviceRelationMap = ConcurrentHashMap<String, RelationBean>()
    }

    /**
     * needWifiDevice must be set before any non-null clickType arrives, or the !! calls throw.
     * goNextDeviceActivate runs at the end on every path, including an empty ssid and a null
     * clickType.
     */
    private fun doRestartActiveAfterChooseWifi(clickType: InputWifiClickTypeEnum?, ssid: String?, pwd: String?) {
        when (clickType) {
            InputWifiClickTypeEnum.CONFIRM -> if (!TextUtils.isEmpty(ssid)) {
                mView.itemProcessEffect(listOf(needWifiDevice!!))
                startActiveByDevice(needWifiDevice!!)
            } else {
                loge("restartActiveAfterChooseWifi : confirm ssid is null")
            }
            InputWifiClickTypeEnum.SKIP -> {
                mView.itemStartEffect(listOf(needWifiDevice!!))
                // On SKIP, other activatable devices that need Wi-Fi get the cancel effect. The
                // current device and MULT_MODE devices are excluded, so they keep their state.
                mView.allAvailableData.filter {
                    it != needWifiDevice
                }.filter {
                    it.isNeedWifiDevice &&
                            it.isActivatable
                }.filter {
                    it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE).not()
                }.apply {
                    mView.itemCancelEffect(this)
                }
            }
            InputWifiClickTypeEnum.NOT_FIND_WIFI -> {
                mView.itemRetryWifiEffect(listOf(needWifiDevice!!))
                // This filter does not exclude needWifiDevice, so when it qualifies it receives
                // the cancel effect after the retry effect.
                mView.allAvailableData.filter {
                    it.isNeedWifiDevice &&
                            it.isActivatable
                }.apply {
                    mView.itemCancelEffect(this)
                }
                // Cancels by the first supported activator type, so supprotActivatorTypeList must
                // not be empty.
                mSearchActiveViewModel.cancelActive(needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0])
            }
            InputWifiClickTypeEnum.CANCEL -> {
                // Only the CANCEL path clears hasQueriedSsidList.
                hasQueriedSsidList = false
                mView.itemCancelEffect(listOf(needWifiDevice!!))
                mView.allAvailableData.filter {
                    it.isNeedWifiDevice &&
                            it.isActivatable
                }.apply {
                    mView.itemCancelEffect(this)
                }
                mSearchActiveViewModel.cancelActive(needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0])
            }
            else -> loge("restartActiveAfterChooseWifi : clickType is null")
        }
        goNextDeviceActivate()
    }
    /**
     * 关联房间弹出框item点击事件
     */
    private fun editDeviceInfoClick(rootView: ActivatorEditDeviceInfoDialogViewBinding, view: View) {
        // The tag is compared with Boolean true. A null or any other tag counts as unchosen, so
        // the first click selects. Only tvHomecardAdd is restyled, not the clicked view.
        if (view.tag == true) {
            view.tag = false
            rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_unchoose)
            rootView.tvHomecardAdd.setTextColor(
                ThingTheme.B4().n2
            )
        } else {
            view.tag = true
            rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_choose)
            rootView.tvHomecardAdd.setTextColor(
                ThingTheme.B4().N2().n1
            )
        }
    }
    /**
     * Writes through the Ref holder so that a captured variable in the caller sees the new
     * relation.
     */
    private fun setRelationElement(relationInfo: Ref.ObjectRef<RelationBean?>, element: RelationBean?): Unit {
        relationInfo.element = element
    }
    /**
     * 1.修改设备的房间关系 2.修改item的显示
     * @param relationInfo 要不要移除设备所在房间关系（relationInfo.isChoose 为 false 且已有关联时会执行已有关系的移除）
     */
    internal fun editRoomRelation(relationInfo: RelationBean, devId: String, thingDisplayActiveBean: ThingDisplayActiveBean) {
        // On the add path, the map entry is written only after the SDK reports success, so a
        // failed add leaves the previous relation in place.
        if (relationInfo.isChoose) {
            //do add relation
            SDKOperateManager.addDevice2SubRelation(relationInfo.bean.id, devId, object : IResultCallback {
                override fun onError(errorCode: String, errorMsg: String) {
                    ThingToast.show(mContext, mContext.getString(R.string.fail) + " $errorMsg")
                }

                override fun onSuccess() {
                    mDeviceRelationMap[devId] = relationInfo
                    ThingToast.show(mContext, mContext.getString(R.string.success))
                    //刷新该item
                    thingDisplayActiveBean.deviceRoomName = relationInfo.bean.name
                    mView.itemInfoEdit(thingDisplayActiveBean)
                }
            })
        } else {
            // Deletion is attempted only when this presenter already holds an entry for devId.
            if (mDeviceRelationMap[devId] != null) {
                //删除关联关系
                SDKOperateManager.deleteDeviceSubRelation(relationInfo.bean.id, devId, object : IResultCallback {
                    override fun onSuccess() {
                        // The stored bean stays in the map with isChoose set to false. A later
                        // unchoose for this device will call delete again.
                        mDeviceRelationMap[devId]?.isChoose = false
                        ThingToast.show(mContext, mContext.getString(R.string.success))
                        //刷新ui item
                        thingDisplayActiveBean.deviceRoomName = ""
                        mView.itemInfoEdit(thingDisplayActiveBean)
                    }

                    override fun onError(errorCode: String, errorMsg: String) {
                        ThingToast.show(mContext, mContext.getString(R.string.fail) + " $errorMsg")
                    }
                })
            } else {
                // With no prior entry, no SDK call is made. The unchosen relation is still stored,
                // so the next unchoose takes the delete branch.
                mDeviceRelationMap[devId] = relationInfo
                thingDisplayActiveBean.deviceRoomName = ""
                mView.itemInfoEdit(thingDisplayActiveBean)
            }
        }
    }
    /**
     * 根据错误码拼装错误提示内容
     */
    private fun errorContentAssembly(bean: ThingDisplayActiveBean, stringBuilder: StringBuilder) {
        val errorCode = bean.errorCode
        // Codes are matched as strings. A null errorCode matches no case and goes to else.
        when (errorCode) {
            "207026", ThingDeviceActiveErrorCode.SUB_DEV_OVER_LIMIT.errorCode -> {
                stringBuilder.append(getString(R.string.thing_activator_pair_zigbee_limit_message))
            }
            // These codes append nothing and leave the builder unchanged.
            ThingDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode,
            ThingDeviceActiveErrorCode.REPLACE_PID_INVALID.errorCode -> {}
            ThingDeviceActiveErrorCode.NOT_FOUND_ROUTER.errorCode -> {
                // Produces "<troubleshoot>:\n·<check name>\n·<check signal>" with no trailing
                // newline.
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_wifi_name_correct)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_wifi_signal_strength))
            }
            ThingDeviceActiveErrorCode.CANNOT_NOT_CONNECT_ROUTER.errorCode -> {
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_connect_external_network)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_wifi_unobstructed))
            }
            "GUEST_NOT_SUPPORT_STRONG_BIND" -> {
                stringBuilder.append(mContext.getString(R.string.thing_activator_pair_complete_account_message))
            }
            "device_double_scan_check_failure" -> {
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_powered_on)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_nearby))
            }
            "420" -> {
                stringBuilder.append(mContext.getString(R.string.act_contact_service_certify_device))
            }
            "UUID_APPLY_FAIL" -> {
                stringBuilder.append(mContext.getString(R.string.device_uuid_apply_fail))
            }
            else -> if (!TextUtils.isEmpty(bean.errorDesc)) {
                stringBuilder.append(bean.errorDesc)
            } else {
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_pair_timeout_check_network)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_nearby)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_powered_on))
            }
        }
    }
}
