package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog

/**
 * Submits the tip about a device bound to another account: the failed row gives way (it is cancelled back to
 * its add state) so the user can add it again once it is free, and the next device starts.
 */
internal class DevAlreadyBindTipListener(
    private val bean: ThingDisplayActiveBean,
    private val presenter: SearchDeviceListPresenter,
) : IThingCommonDialog.OnClickListener {

    override fun onClick(dialog: IThingCommonDialog, which: Int) {
        bean.errorCode = null
        bean.errorMsg = null
        presenter.mView.itemCancelEffect(listOf(bean))
        dialog.dismiss()
        presenter.goNextDeviceActivate()
    }
}
