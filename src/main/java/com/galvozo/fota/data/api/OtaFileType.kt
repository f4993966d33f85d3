package com.galvozo.fota.data.api

/**
 * OTA文件类型: the firmware files one upgrade may carry, in the order they are sent
 * (earbuds first, then resources, then the case).
 */
enum class OtaFileType {
    EARBUDS,
    RESOURCE,
    CASE
}
