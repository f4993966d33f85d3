/*
 * Routes permission requests and activity launches through a headless helper fragment attached to
 * the host activity, passing the caller's listener or callback to that fragment. init picks a
 * private constructor by host type. A FragmentActivity gets an ActivityResultFragmentX from the
 * support fragment manager, and a plain Activity gets an ActivityResultFragment from the framework
 * manager. Each constructor reuses a fragment already registered under TAG or adds a new one. The
 * public methods choose a fragment by checking the context they receive, so callers should pass
 * the same host they gave to init.
 */
package com.calverex.smart.image.pick.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * @description 借助栈内fragment，用于传递activity回调，请求权限等操作
 */
class ActivityResult {

    companion object {

        /**
         * Doubles as the fragment tag, so each activity keeps one helper fragment per fragment
         * manager, which later init calls reuse.
         */
        private const val TAG = "ActivityResult"

        /** 初始化帮助类
         * @param context 宿主必须为activity
         */
        fun init(context: Context): ActivityResult {
            // FragmentActivity is a subclass of Activity, so it must be tested first, or support
            // hosts would get the framework fragment.
            return when (context) {
                is FragmentActivity -> ActivityResult(context)
                is Activity -> ActivityResult(context)
                else -> {
                    // Any other Context, such as an application context, is rejected.
                    throw RuntimeException("support fragmentActivity or activity")
                }
            }
        }

        /** 回调接口
         */
        interface Callback {
            /**  activity回调
             * @param requestCode 请求码
             * @param resultCode 返回码
             * @param data 数据
             */
            fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        }

        /** 权限申请监听
         */
        interface PermissionListener {
            /** onRequestPermissionsResult
             * @param requestCode 请求码
             * @param permissions 申请的权限数组
             * @param grantResults 授权结果，和permissions一一对应
             */
            fun onRequestPermissionsResult(
                requestCode: Int, permissions: Array<String>, grantResults: IntArray?
            ): Boolean
        }

    }

    /** fragment,如果宿主为activity，则使用fragment
     */
    private var resultFragment: ActivityResultFragment? = null

    /** fragment,如果宿主为fragmentActivity，则使用fragmentX
     */
    private var resultFragmentX: ActivityResultFragmentX? = null

    /** 提供给fragmentActivity宿主的构造函数
     */
    private constructor(activity: FragmentActivity) {
        // Only the support-library field is set, and resultFragment stays null for this instance.
        resultFragmentX = getActivityResultFragmentX(activity)
    }

    private constructor(activity: Activity) {
        // Only the framework field is set, and resultFragmentX stays null.
        resultFragment = getActivityResultFragment(activity)
    }

    private fun findActivityResultFragment(activity: Activity): ActivityResultFragment? {
        // Returns null when no fragment carries TAG, which makes the caller create one.
        return activity.fragmentManager.findFragmentByTag(TAG) as ActivityResultFragment?
    }

    private fun findActivityResultFragmentX(activity: FragmentActivity): ActivityResultFragmentX? {
        return activity.supportFragmentManager.findFragmentByTag(TAG) as ActivityResultFragmentX?
    }


    private fun getActivityResultFragment(activity: Activity): ActivityResultFragment {
        var activityResultFragment = findActivityResultFragment(activity)
        if (activityResultFragment == null) {
            activityResultFragment = ActivityResultFragment()
            activity.fragmentManager
                .beginTransaction()
                .add(activityResultFragment, TAG)
                .commitAllowingStateLoss()
            // Runs the add at once so the fragment is attached before any request uses it, and a
            // later lookup by TAG finds it instead of adding a duplicate.
            activity.fragmentManager.executePendingTransactions()
        }
        return activityResultFragment
    }

    private fun getActivityResultFragmentX(activity: FragmentActivity): ActivityResultFragmentX {
        var activityResultFragmentX = findActivityResultFragmentX(activity)
        if (activityResultFragmentX == null) {
            activityResultFragmentX = ActivityResultFragmentX()
            activity.supportFragmentManager
                .beginTransaction()
                .add(activityResultFragmentX, TAG)
                .commitAllowingStateLoss()
            // Same synchronous flush as the framework path, so the fragment is attached on return.
            activity.supportFragmentManager.executePendingTransactions()
        }
        return activityResultFragmentX
    }

    /** 申请权限
     */
    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        requestCode: Int,
        listener: PermissionListener
    ) {
        // Dispatch follows this context, not the field init filled. If the two differ, the chosen
        // field is null and the safe call does nothing.
        if (context is FragmentActivity) {
            resultFragmentX?.requestPermissions(permissions, requestCode, listener)
        } else {
            resultFragment?.requestPermissions(permissions, requestCode, listener)
        }
    }

    /** 启动activity
     */
    fun startActivity(context: Context, intent: Intent) {
        // Same context-based choice as requestPermissions.
        if (context is FragmentActivity) {
            resultFragmentX?.startActivity(intent)
        } else {
            resultFragment?.startActivity(intent)
        }
    }

    /** 启动activityForResult
     */
    fun startActivityForResult(
        context: Context,
        intent: Intent,
        requestCode: Int,
        callback: Callback
    ) {
        // The request code and callback go to the same fragment that starts the activity.
        if (context is FragmentActivity) {
            resultFragmentX?.startActivityForResult(intent, requestCode, callback)
        } else {
            resultFragment?.startActivityForResult(intent, requestCode, callback)
        }
    }
}
