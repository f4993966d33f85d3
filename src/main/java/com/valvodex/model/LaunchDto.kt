/*
 * Holds one process-wide flag in the companion object, which stays false until setNormalLaunch
 * changes it.
 */
package com.valvodex.model

class LaunchDto {
    companion object {
        //是否正常的冷启动
        private var isNormalLaunch = false

        fun isNormalLaunch() = isNormalLaunch

        fun setNormalLaunch(normalLaunch: Boolean) {
            isNormalLaunch = normalLaunch
        }
    }
}
