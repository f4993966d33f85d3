/*
 * Groups a device's command channel and transfer mode into one immutable value.
 */
package com.calverex.smart.earphone.enhance.note.transfer.data

import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.TransferMode

data class DeviceTransferCapability(
    val cmdChannel: CmdChannel,
    val transferMode: TransferMode
)
