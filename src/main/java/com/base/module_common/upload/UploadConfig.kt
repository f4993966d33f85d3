package com.base.module_common.upload

object UploadConfig {
    // 可选：允许移动网络上传开关（默认 null）
    var allowMobileUpload: Boolean? = null
    var maxConcurrentUploads: Int = 3
    var partSize: Long = 10 * 1024 * 1024L

    /**
     * 重置所有上传配置
     */
    fun reset() {
        // Resets to concurrency 3 and 10 MB parts, matching the initial values.
        maxConcurrentUploads = 3
        partSize = 10 * 1024 * 1024L
        allowMobileUpload = null
    }

}
