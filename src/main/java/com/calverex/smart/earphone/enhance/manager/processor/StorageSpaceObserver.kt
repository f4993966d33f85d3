/*
 * Collects StorageMonitor.storageInfo into StorageSpaceCollector, which checks each reading
 * against 500MB.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.earphone.enhance.common.util.StorageMonitor

/**
 * 存储空间监控观察者：低于 500MB 时中断导入并触发批量上传
 */
private suspend fun observeStorageSpace() {
    StorageMonitor.storageInfo.collect(StorageSpaceCollector)
}
