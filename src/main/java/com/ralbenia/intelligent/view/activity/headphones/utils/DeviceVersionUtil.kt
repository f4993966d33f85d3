/*
 * Compares dotted numeric version strings part by part and maps a device model to the minimum
 * firmware version it requires.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils

import android.text.TextUtils

class DeviceVersionUtil {
    companion object {
        /**
         * 比较版本号
         * @param currentVersion 当前版本号
         * @param requiredVersion 要求的最低版本号
         * @return 如果当前版本号小于要求版本号，返回-1；大于返回1；等于返回0
         */
        fun compareVersion(currentVersion: String, requiredVersion: String): Int {
            // An empty string on either side returns -1, the same result as a lower current
            // version.
            if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(requiredVersion)) {
                return -1
            }
            val currentParts = ArrayList<Int>()
            val requiredParts = ArrayList<Int>()
            for (part in currentVersion.split(".")) currentParts.add(part.toInt())
            for (part in requiredVersion.split(".")) requiredParts.add(part.toInt())

            // The shorter version is padded with zeros, so "1.0" equals "1.0.0". Parts compare as
            // numbers, so "1.0.15" against "1.0.9" returns 1 at the third part.
            val maxLength = maxOf(currentParts.size, requiredParts.size)
            for (i in 0 until maxLength) {
                val currentPart = if (i < currentParts.size) currentParts[i] else 0
                val requiredPart = if (i < requiredParts.size) requiredParts[i] else 0
                if (currentPart < requiredPart) return -1
                if (currentPart > requiredPart) return 1
            }
            return 0
        }

        /**
         * Only the listed model has a requirement; any other model, including null, falls to the
         * else branch.
         */
        fun getRequiredVersion(model: String?): String {
            return when (model) {
                "Valvodex Bowie MC2" -> "1.0.15"
                else -> ""
            }
        }
    }
}
