/*
 * Declares only an empty companion object, so the class holds no members.
 */
package com.base.module_common.util

/**
 * 缓存工具类
 */
class DeviceCacheUtil {
    companion object {
    }
}
