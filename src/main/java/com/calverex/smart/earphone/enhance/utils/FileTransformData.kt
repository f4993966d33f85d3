package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo

/**
 * A device file whose download finished and that is to be transformed: the device, the file and
 * its last transfer status.
 */
data class FileTransformData(
    val devId: String?,
    val fileInfo: FileInfoModel?,
    val fileStatusInfo: FileStatusInfo?,
)
