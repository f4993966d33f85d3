package com.calverex.smart.activator.search.result.util

import android.util.Log
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.ui.kit.bean.ThingActivatorSubRelationBean
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.thingpackconfig.PackConfig

private const val TAG = "SearchResult"

fun d(msg: String?) {
    Log.d(TAG, msg.toString())
}

fun i(msg: String?) {
    Log.i(TAG, msg.toString())
}

fun w(msg: String?) {
    Log.w(TAG, msg.toString())
}

fun e(msg: String?) {
    Log.e(TAG, msg.toString())
}

/** The state of the page's device scan. */
enum class ScanState {
    START_SCAN,
    FINISH_SCAN,
    FAILURE_SCAN
}

/** A room of the home as the edit dialog lists it, and whether it is the one chosen. */
class RelationBean(val bean: ThingActivatorSubRelationBean, var isChoose: Boolean = false)

/** The current home's rooms. */
fun getRoomList(): List<RelationBean> = SDKOperateManager.getSubRelationList().orEmpty().map { RelationBean(it) }

/** The home page shows the cards the user puts on it (a DIY home). */
fun isOpenDiyHome(): Boolean = PackConfig.getBoolean("is_open_diy_home", false)

/** Puts a card of each device on the DIY home page; done runs once the cloud answered, either way. */
fun addDevListCardToHomePage(devIds: List<String>, done: () -> Unit) {
    ThingHomeSdk.getRequestInstance().requestWithApiName(
        "m.life.home.card.device.add", "1.0",
        hashMapOf<String, Any>("gid" to SDKOperateManager.getSpaceId(), "devIds" to devIds.joinToString(",")),
        Boolean::class.java,
        object : IThingDataCallback<Boolean> {
            override fun onSuccess(result: Boolean?) = done()

            override fun onError(errorCode: String?, errorMessage: String?) {
                e("addDevListCardToHomePage failed: $errorCode $errorMessage")
                done()
            }
        })
}

private const val KEY_MULT_MODE_FIRST_SUCCESS = "activator_mult_mode_first_activate_success"

/** A multi-mode device has paired once on this phone. */
fun isMultModeFirstActivateSuccess(): Boolean = PreferencesUtil.getBoolean(KEY_MULT_MODE_FIRST_SUCCESS, false)

fun setMultModeFirstActivateSuccess(success: Boolean) {
    PreferencesUtil.set(KEY_MULT_MODE_FIRST_SUCCESS, success)
}

/** Where the pairing assistant's entry goes in the result list: right under the last failed device row. */
object PairingAssistantInsertPositionResolver {
    fun computeInsertPos(list: List<ThingDisplayActiveBean>): Int {
        val last = list.indexOfLast {
            it.deviceItemType == ThingDisplayActiveBean.DeviceItemType.NORMAL_ITEM_TYPE &&
                (it.deviceState == ThingDeviceStateEnum.DEVICE_FAIL_STATE ||
                    it.deviceState == ThingDeviceStateEnum.DEVICE_RETRY_STATE)
        }
        return if (last < 0) -1 else last + 1
    }
}
