package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

/**
 * Confirms stopping a pairing that runs for several devices at once: the mode's pairing stops for all of them
 * and the next device starts.
 */
internal class MeshCancelListener(
    private val meshSubList: List<ThingDisplayActiveBean>,
    private val presenter: SearchDeviceListPresenter,
    private val activeMode: ThingDeviceActiveModeEnum,
) : FamilyDialogUtils.ConfirmAndCancelListener {

    override fun onConfirmClick() {
        presenter.mSearchActiveViewModel.cancelActive(activeMode)
        presenter.mView.itemCancelEffect(meshSubList)
        presenter.goNextDeviceActivate()
    }
}
