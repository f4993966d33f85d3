/*
 * Confirms stopping one Matter device's pairing: the presenter's view model cancels the Matter
 * discovery pairing for that device, the row is shown as cancelled, the dialog closes and the
 * presenter moves on to the next device.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog

/** Confirms stopping a Matter device's pairing: the pairing stops and the next device starts. */
internal class CancelMatterConfirmListener(
    private val bean: ThingDisplayActiveBean,
    private val presenter: SearchDeviceListPresenter,
) : IThingCommonDialog.OnClickListener {

    override fun onClick(dialog: IThingCommonDialog, which: Int) {
        // Passes this bean's uniqueId with the MATTER_DISCOVERY mode, so the cancel names this one
        // device.
        presenter.mSearchActiveViewModel.cancelActive(ThingDeviceActiveModeEnum.MATTER_DISCOVERY, bean.uniqueId)
        presenter.mView.itemCancelEffect(listOf(bean))
        dialog.dismiss()
        // Runs after the dismiss, so the next device's pairing starts once the dialog is gone.
        presenter.goNextDeviceActivate()
    }
}
