/*
 * Implements IDevListener with every callback left empty, so a registered instance ignores
 * removal, online, network, info and data-point events.
 */
package com.ralbenia.intelligent.view.manager

import com.calverex.smart.sdk.api.IDevListener

class TuyaDevListener: IDevListener {
    override fun onRemoved(devId: String?) {

    }

    override fun onStatusChanged(devId: String?, online: Boolean) {
    }

    override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
    }

    override fun onDevInfoUpdate(devId: String?) {
    }

    override fun onDpUpdate(devId: String?, dpStr: String?) {
    }
}
