package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L

/** Logs the config key used while uploading a transfer task. */
internal val UploadTaskConfigLogger: (String) -> Unit = { key ->
    L.i(TransferManager.TAG, "UploadTask getConfigCallBack key:$key")
}
