/*
 * Requests location, BLE and nearby-device permissions, as chosen by three flags, in a BasePopView
 * built with 0x00020000. showView first stores the flags in
 * HomeRefreshPermissionRequestStateHolder, then calls LocationPermissionUtils.requestPermissions
 * with three callbacks. Dismissal, deny dialogs and a true limit-time result go through finish,
 * which also records a prohibit flag when location or BLE was requested. Grant or deny results
 * only hide the view.
 */
package com.calverex.smart.device.list.block

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.device.list.api.util.LocationPermissionUtils
import com.calverex.smart.home.BasePopView
import com.calverex.smart.permission.ui.callback.LimitTimeCallBack
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener

class PermissionPopView(private val activity: FragmentActivity) : BasePopView(0x00020000) {

    /**
     * Defaults to true, so a caller that sets nothing asks for location only.
     */
    var shouldLocationPermission: Boolean = true // 是否要弹定位权限弹窗
    var shouldBlePermission: Boolean = false // 是否要弹蓝牙权限弹窗
    var shouldNearbyDevicePermission: Boolean = false // 是否要弹附近设备权限弹窗

    override fun showView() {
        val permissionUIDismissListener: PermissionUIDismissListener = object : PermissionUIDismissListener {
            override fun onDenyCancelClick() {
                finish()
            }

            override fun onDenyConfirmClick() {
                finish()
            }

            override fun onDismiss() {
                finish()
            }
        }
        // Only a true result finishes the view; false leaves it showing.
        val onCancel = LimitTimeCallBack {
            if (it) {
                finish()
            }
        }

        val mPermissionListener: LocationPermissionUtils.SimplePermissionUIListener =
            object : LocationPermissionUtils.SimplePermissionUIListener(
                activity,
                110,
            ) {
                // Grant and deny results call hideView directly and skip finish, so the prohibit
                // flag isn't written on these paths.
                override fun onDenied(permissions: List<String>?) {
                    this@PermissionPopView.hideView()
                }

                override fun onGranted(permissions: List<String>?, isAllGranted: Boolean) {
                    this@PermissionPopView.hideView()
                }
            }

        // Stored before any request, so the holder reflects this attempt even when all flags are
        // false.
        HomeRefreshPermissionRequestStateHolder.update(
            PermissionRequestState(
                shouldLocationPermission,
                shouldBlePermission,
                shouldNearbyDevicePermission,
            ),
        )

        // The request code 110 matches the one given to the listener above.
        if (shouldLocationPermission || shouldBlePermission || shouldNearbyDevicePermission) {
            LocationPermissionUtils.requestPermissions(
                activity,
                DeviceLogicBlock::class.simpleName, true,
                110, permissionUIDismissListener, onCancel, mPermissionListener,
                shouldLocationPermission, shouldBlePermission, shouldNearbyDevicePermission,
            )
        }
    }

    private fun finish() {
        if (shouldLocationPermission || shouldBlePermission) {
            // Written only when location or BLE was requested; a nearby-only request leaves this
            // flag untouched.
            ThingSecurityPreferenceGlobalUtil.set("HAS_CHOOSE_PROHIBIT_BLE_LOCATE", true)
        }
        hideView()
    }

    override fun tag(): String {
        return "permission"
    }

}
