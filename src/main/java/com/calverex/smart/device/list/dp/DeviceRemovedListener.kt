/*
 * Listens to device-service events and acts only on removals: a removed device or dissolved group
 * closes the dialog when its id matches. All other callbacks are empty.
 */
package com.calverex.smart.device.list.dp

import android.app.Dialog

import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * Dismisses the dialog when the device or group it belongs to is removed.
 */
internal class DeviceRemovedListener(
    private val id: String,
    private val dialog: Dialog
): OnDeviceServiceListener {
    override fun onDeviceRemoved(devId: String?) {
        // The id must take the form "dev-<devId>"; a null devId gives "dev-null". Dismiss only
        // runs while the dialog is still showing.
        if (id == "dev-$devId" && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Additions, renames and share changes leave the dialog open.
     */
    override fun onDevicesAdd(devicesIds: List<String>?, roomRelationChanged: Boolean) {

    }

    override fun onDeviceNameChanged(devId: String?, newName: String?) {

    }

    override fun onGroupAdd(groupId: Long) {

    }

    override fun onGroupNameChanged(groupId: Long, newName: String?) {

    }

    override fun onGroupDissolved(groupId: Long) {
        // Groups match on "group-<groupId>", so group 42 matches the id "group-42".
        if (id == "group-$groupId" && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onShareDeviceChanged(deviceBeans: List<DeviceBean>?) {

    }

    override fun onShareGroupChanged(groupBeans: List<GroupBean>?) {

    }

    override fun onShareFamilyRemoved() {

    }
}
