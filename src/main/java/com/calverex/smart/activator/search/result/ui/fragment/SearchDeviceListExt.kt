package com.calverex.smart.activator.search.result.ui.fragment

import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean

/** Shows devices that paired before the list opened under the success title, and lets the user finish. */
internal fun List<ThingDisplayActiveBean>.updateDevUi(fragment: SearchDeviceListFragment) {
    if (isEmpty()) return
    fragment.mDeviceListAdapter.successItemDirect(this)
    fragment.binding.btnDone.isEnabled = true
}
