/*
 * Applies the edit dialog of a paired device when it is confirmed. A changed name goes to the
 * device by an asynchronous rename, and the row updates only once that succeeds. The chosen room
 * goes to the presenter at once, and the home card choice changes the presenter's set of device
 * ids. The negative listener just closes the dialog.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.databinding.ActivatorEditDeviceInfoDialogViewBinding
import com.calverex.smart.activator.search.result.util.RelationBean
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import kotlin.jvm.internal.Ref

/**
 * Saves the edit dialog of a paired device: a new name is sent to the device, the room picked is set, and the
 * device goes on or off the home page's cards by the home card button.
 */
internal class EditDeviceInfoPositiveListener(
    private val rootView: ActivatorEditDeviceInfoDialogViewBinding,
    private val presenter: SearchDeviceListPresenter,
    private val deviceBean: DeviceBean,
    private val relationInfo: Ref.ObjectRef<RelationBean>,
    private val thingDisplayActiveBean: ThingDisplayActiveBean,
) : IThingCommonDialog.OnClickListener {

    override fun onClick(dialog: IThingCommonDialog, which: Int) {
        val devId = deviceBean.devId
        // Trimmed first, so "Lamp " with a stored name of "Lamp" counts as unchanged and sends no
        // rename.
        val name = rootView.devieNameEt.getEditTextStr().trim()
        // An empty or unchanged name skips the rename, while the room and home card steps still
        // run.
        if (name.isNotEmpty() && name != deviceBean.name) {
            // If no device instance is returned for devId, the rename is skipped without any
            // message.
            ThingActivatorDeviceCoreKit.newDeviceInstance(devId)?.renameDevice(name, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    // Shows a fail toast with the error text; the row and bean keep the old name.
                    ThingToast.show(presenter.mContext, presenter.mContext.getString(R.string.fail) + " $error")
                }

                override fun onSuccess() {
                    // The bean's name changes only after the device accepts the rename, then the
                    // row is redrawn.
                    thingDisplayActiveBean.deviceName = name
                    presenter.mView.itemInfoEdit(thingDisplayActiveBean)
                }
            })
        }
        // Runs only when a room was picked, and right away, without waiting for the rename's
        // callback.
        relationInfo.element?.let { presenter.editRoomRelation(it, devId, thingDisplayActiveBean) }
        // The home card choice is applied only when its button is visible; with it hidden the set
        // is left as it was.
        if (rootView.tvHomecardAdd.visibility == android.view.View.VISIBLE) {
            if (rootView.tvHomecardAdd.isSelected) {
                presenter.mDeviceIsAddHomeSet.add(devId)
            } else {
                presenter.mDeviceIsAddHomeSet.remove(devId)
            }
        }
        // Closes while a rename may still be pending; its callback arrives after the dialog is
        // gone.
        dialog.dismiss()
    }
}

/** Closes the edit dialog without saving. */
internal class EditDeviceInfoNegativeListener : IThingCommonDialog.OnClickListener {
    /**
     * Closes without renaming, moving rooms or changing the home card set.
     */
    override fun onClick(dialog: IThingCommonDialog, which: Int) {
        dialog.dismiss()
    }
}
