package com.calverex.smart.homepage.bean

import android.app.Activity
import com.calverex.smart.home.sdk.bean.HomeBean

/**
 * 统一包装获取df家庭后的结果
 *
 * @param activity 上下文
 * @param homeBean @msg 已弃用，优先使用success字段，航母修改后将永远为null
 * @param success  是否获取成功，优先以此判断
 * @param errCode 错误码
 * @param errMsg 错误信息
 * */
data class HomeDataWrapper(
    val activity: Activity,
    @Deprecated("Prioritize using the success field; after the aircraft carrier is modified, the homeBean will always be null.")
    var homeBean: HomeBean? = null,
    var success:Boolean = false,
    var errCode:String? = null,
    var errMsg:String? = null,

)
