/*
 * Reports file-import transfer statistics. The average speed and the file size are put into a
 * string map and sent as the EVENT_IMPORT_FILE event through the StatService that is looked up on
 * each call. Nothing is sent when that lookup returns null.
 */
package com.calverex.smart.earphone.enhance.common.event

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.common.api.IFileImportEvent
import com.calverex.smart.statapi.StatService

import java.util.HashMap

object FileImportEventImpl : IFileImportEvent {
    /**
     * 文件导入传输信息
     * @param avgSpeed String 文件导入传输速度
     * @param fileSize Int 文件大小
     */
    override fun onFileImportInfo(
        avgSpeed: String,
        fileSize: Int
    ) {
        val data: MutableMap<String, String> = HashMap()
        data["avgSpeed"] = avgSpeed
        // The payload map holds only strings, so the size is converted to text.
        data["fileSize"] = fileSize.toString()
        serviceOf<StatService>()?.event(EVENT_IMPORT_FILE, data)
    }
}
