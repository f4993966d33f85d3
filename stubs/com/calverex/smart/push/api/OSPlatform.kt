// Stand-in for the push SDK's phone-maker check: the maker's name in lower case, e.g. "xiaomi" or "huawei".
package com.calverex.smart.push.api

import android.os.Build
import java.util.Locale

object OSPlatform {
    @JvmStatic
    fun getPlatform(): String = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
}
