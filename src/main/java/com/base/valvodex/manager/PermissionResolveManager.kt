/*
 * Wraps runtime permission requests and checks. applyPermissions hands off to PermissionUtils'
 * dialog-based request and collapses its granted and denied callbacks into one Boolean callback.
 * hasPermission checks a single permission for this app's own package. The getters return
 * permission sets from ValvodexConstant, and the read/write camera set is chosen by API level.
 */
package com.base.valvodex.manager

import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.PermissionUtils
import com.valvodex.model.constant.ValvodexConstant

/**
 * 权限校验
 */
object PermissionResolveManager {

    //########################################## 申请权限 ##########################################

    fun applyPermissions(
        activity: FragmentActivity,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        callBack: ((Boolean) -> Unit)? = null,
        vararg permissions: String
    ) {
        // When callBack is null, the result is dropped.
        PermissionUtils.getInstance().requestPermissionsWithDialog(
            activity,
            title,
            content,
            leftText,
            rightText,
            object : PermissionUtils.OnPermissionResultListener {
                override fun onGranted() {
                    callBack?.invoke(true)
                }

                override fun onDenied() {
                    callBack?.invoke(false)
                }
            },
            *permissions
        )
    }

    //########################################## 验证权限 ##########################################

    /**
     * 检测是否已授予指定权限
     */
    fun hasPermission(permission: String): Boolean {
        // If appContext or its package name is null, pm stays null and the method returns false.
        val pm = BaseApplication.appContext?.packageName?.let {
            BaseApplication.appContext?.packageManager?.checkPermission(
                permission, it
            )
        }
        return pm == PackageManager.PERMISSION_GRANTED
    }

    fun getCameraPermissions(): Array<String> {
        return ValvodexConstant.Permission.CAMERA_PERMISSIONS
    }

    fun getRwCameraPermissions(): Array<String> {
        // SDK 34 or higher gets the COMPATIBLE_14 set, exactly 33 gets COMPATIBLE_13, and 32 or
        // lower gets the base set.
        return if (Build.VERSION.SDK_INT >= 34) {
            ValvodexConstant.Permission.RW_CAMERA_PERMISSIONS_COMPATIBLE_14
        } else if (Build.VERSION.SDK_INT == 33) {
            ValvodexConstant.Permission.RW_CAMERA_PERMISSIONS_COMPATIBLE_13
        } else {
            ValvodexConstant.Permission.RW_CAMERA_PERMISSIONS
        }
    }
}
