/*
 * Detects device families from android.os.Build strings, lowercased with the default locale.
 * isHuawei looks for Huawei or Honor substrings in the brand and manufacturer. isZteNubiaDevice
 * checks brand, manufacturer, product and device against a keyword list, matching in both
 * directions.
 */
package com.base.module_common.util

import android.os.Build
import java.util.Locale

/**
 * 手机判断帮助类
 */
class PhoneUtils {

    companion object{

        /**
         * Huawei and Honor phones, by brand or manufacturer.
         */
        fun isHuawei(): Boolean {
            val brand = Build.BRAND.lowercase(Locale.getDefault())
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            return brand.contains("huawei") || brand.contains("honor")
                    || manufacturer.contains("huawei") || manufacturer.contains("honor")
        }

        fun isZteNubiaDevice(): Boolean {
            // 检查品牌和制造商
            val brand = Build.BRAND.lowercase(Locale.getDefault())
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            // Product and device codenames are also checked, because brand and manufacturer
            // strings alone may not carry a recognisable keyword.
            val product = Build.PRODUCT.lowercase(Locale.getDefault())
            val device = Build.DEVICE.lowercase(Locale.getDefault())

            // 中兴/努比亚相关关键词
            val zteNubiaKeywords = listOf(
                "zte",
                "ztecorp",
                "zhongxing",
                "ztemt",
                "zte_mobile",
                "ztecom",
                "nubia",
                "nubiacorp",
                "redmagic",
                "axon",
                "blade",
                "nx721j",
                "oppo"
            )

             // The match works both ways: a field that contains a keyword matches, and so does a
             // field that is part of a keyword. For example, "blade_v10" contains "blade", and
             // "nubi" is contained in "nubia", so both return true.
             return listOf(brand,manufacturer,product,device).any{ item ->
                zteNubiaKeywords.any{ regx ->
                     item.contains(regx) || regx.contains(item)
                }
             }
        }

    }

}
