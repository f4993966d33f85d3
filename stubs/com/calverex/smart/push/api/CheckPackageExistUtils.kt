// Stand-in for the push SDK's vendor checks: whether a vendor's push app id/key is set in the app package's config and whether the vendor's push app or phone is present.
package com.calverex.smart.push.api

import com.calverex.smart.api.MicroContext
import com.calverex.smart.thingpackconfig.PackConfig

object CheckPackageExistUtils {
    private fun empty(key: String) = PackConfig.getString(key, "").isNullOrEmpty()

    private fun installed(vararg packages: String): Boolean {
        val pm = MicroContext.getApplication().packageManager
        return packages.any {
            try {
                pm.getPackageInfo(it, 0)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    private fun isMaker(name: String) = OSPlatform.getPlatform() == name

    @JvmStatic
    fun vivoKeyEmpty() = empty("vivo_push_app_key")

    @JvmStatic
    fun vivoPackageExist() = isMaker("vivo") && installed("com.vivo.pushservice")

    @JvmStatic
    fun oppoKeyEmpty() = empty("oppo_push_app_key")

    @JvmStatic
    fun oppoPackageExist() = installed("com.coloros.mcs", "com.heytap.mcs")

    @JvmStatic
    fun miAppIdEmpty() = empty("mi_push_app_id")

    @JvmStatic
    fun hwAppIdEmpty() = empty("huawei_push_app_id")

    @JvmStatic
    fun honorAppIdEmpty() = empty("honor_push_app_id")

    @JvmStatic
    fun isHonorDevice() = isMaker("honor")

    /** Honor phones made before the split from Huawei still carry Huawei's push service. */
    @JvmStatic
    fun isHonorOldDevice() = isHonorDevice() && installed("com.huawei.hwid")

    @JvmStatic
    fun isHonorNewDevice() = isHonorDevice() && installed("com.hihonor.id")
}
