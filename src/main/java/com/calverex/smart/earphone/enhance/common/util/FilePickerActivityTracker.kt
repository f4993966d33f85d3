/*
 * Launches the system document picker for audio from the current foreground activity and turns its
 * answer into a FilePickerResult on a shared flow. openFilePicker stores that activity and starts
 * the picker with request code 1000. The host must forward onActivityResult to
 * handleActivityResult. That method collects the chosen URIs, asks for persistable read permission
 * on each through the stored activity, emits Success or Cancelled, and then drops the activity
 * reference.
 */
package com.calverex.smart.earphone.enhance.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.constant.AudioImportConstants
import com.calverex.smart.earphone.enhance.common.util.result.FilePickerResult
import com.calverex.smart.utils.ActivityStackUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 文件选择器跟踪器
 *
 * 封装文件选择器的启动和结果处理逻辑
 * 提供统一的接口来打开文件选择器并处理结果
 *
 * 使用方式：
 * 1. 在Activity的onActivityResult中转发到此处理器
 * 2. 调用FilePickerActivityTracker.openFilePicker()打开文件选择器
 * 3. 通过FilePickerActivityTracker.filePickerResult Flow监听结果
 */
object FilePickerActivityTracker {

    /**
     * 日志TAG
     */
    private const val TAG = "AIBUDS_COMMON_FilePickerTracker"

    /**
     * 文件选择器请求码
     */
    private const val REQUEST_CODE = 1000

    /**
     * 调用者Activity（用于启动文件选择器）
     * 每次openFilePicker时更新，处理结果后清理
     */
    private var activity: Activity? = null

    /**
     * 文件选择结果Flow
     *
     * UI层应该collect此Flow来监听文件选择结果
     */
    private val _filePickerResult = MutableSharedFlow<FilePickerResult>(
        replay = 0,
        extraBufferCapacity = 1
    )
    /**
     * With replay 0, a collector that subscribes after the emit never sees the result, and with no
     * subscriber the value is dropped. The single extra buffer slot lets tryEmit succeed while an
     * active collector is still busy.
     */
    val filePickerResult: SharedFlow<FilePickerResult> =
        _filePickerResult.asSharedFlow()

    /**
     * 为文件URI获取持久化读取权限
     *
     * takePersistableUriPermission() 将临时权限提升为持久权限。
     * API < 29 时直接跳过。
     *
     * @param activity 调用者Activity（用于获取ContentResolver）
     * @param uri SAF返回的文档URI
     */
    private fun takePersistableUriPermission(
        activity: Activity?,
        uri: Uri
    ) {
        // API < 29 直接跳过
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            L.d(TAG, "takePersistableUriPermission: not needed on API < 29, skipping")
            // Below API 29 the method returns here, so no persistable grant is requested for the
            // picked URIs.
            return
        }

        try {
            activity?.contentResolver?.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            L.d(TAG, "takePersistableUriPermission: success for uri=$uri")
        } catch(e: Exception) {
            // Failures, such as a SecurityException when the grant cannot be persisted, are logged
            // and swallowed, so the remaining URIs are still collected.
            L.e(TAG, "takePersistableUriPermission: unexpected error for uri=$uri", e)
        }
    }

    /**
     * 处理Activity结果
     *
     * 应该在Activity的onActivityResult方法中调用此函数
     * 此函数将文件选择结果发送到Flow中，UI层collect后处理
     * 处理完成后主动清理Activity引用，避免内存泄漏
     *
     * 流程：
     * 1. activity.onActivityResult() → 转发到此函数
     * 2. 此函数发送结果到 _filePickerResult Flow
     * 3. UI层 collect Flow 并处理结果
     *
     * @param requestCode Activity请求码
     * @param resultCode Activity结果码
     * @param data Activity返回的Intent数据
     * @return 是否处理了此请求
     */
    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        L.d(TAG, "handleActivityResult: requestCode=$requestCode, resultCode=$resultCode, data=$data")

        // 检查请求码是否匹配
        if (requestCode != REQUEST_CODE) {
            L.d(TAG, "handleActivityResult: requestCode mismatch, expected=$REQUEST_CODE, actual=$requestCode")
            // Returning false lets the host route the result elsewhere; the stored activity is
            // kept for the picker result still awaited.
            return false
        }

        // RESULT_OK with a null Intent is treated the same as a cancel.
        val result = if (resultCode == Activity.RESULT_OK && data != null) {
            val isNull = activity == null
            L.d(TAG, "handleActivityResult: activity=$activity, isNull=$isNull")
            // 处理选中的文件
            val selectedUris = mutableListOf<Uri>()

            // data.data is checked first, so when an Intent carries both a single URI and
            // clipData, only the single URI is used.
            if (data.data != null) {
                // 单个文件选择
                val uri = data.data!!
                selectedUris.add(uri)
                // 获取持久化读取权限
                takePersistableUriPermission(activity, uri)
                L.d(TAG, "handleActivityResult: single file selected, uri=$uri")
            } else if (data.clipData != null) {
                // 多个文件选择
                val clipData = data.clipData!!
                for (i in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(i)
                    val itemUri = item?.uri
                    if (itemUri != null) {
                        selectedUris.add(itemUri)
                        // 获取持久化读取权限
                        takePersistableUriPermission(activity, itemUri)
                    } else {
                        // Skipped items make the success count lower than clipData.itemCount.
                        L.w(TAG, "handleActivityResult: item at index $i is null or has no uri, skipping")
                    }
                }
                L.d(TAG, "handleActivityResult: multiple files selected, count=${selectedUris.size}")
            }

            // 如果未选中文件，视为取消
            if (selectedUris.isEmpty()) {
                // Reached for RESULT_OK with neither a data URI nor clipData, or with clipData
                // whose items all lacked a URI.
                L.d(TAG, "handleActivityResult: no files selected, returning Cancelled")
                FilePickerResult.Cancelled
            } else {
                L.d(TAG, "handleActivityResult: files selected successfully, count=${selectedUris.size}")
                FilePickerResult.Success(selectedUris)
            }
        } else {
            // 用户取消、返回或出错
            L.d(TAG, "handleActivityResult: user cancelled or resultCode not OK")
            FilePickerResult.Cancelled
        }

        // tryEmit does not suspend, so it can run inside onActivityResult; when it returns false
        // the result is lost and only logged.
        val emitResult = _filePickerResult.tryEmit(result)
        L.d(TAG, "handleActivityResult: result emitted to Flow, success=$emitResult, result=$result")

        // 清理Activity引用，避免内存泄漏
        activity = null

        // True for every matching request code, whether the outcome was Success or Cancelled.
        return true
    }

    /**
     * 启动文件选择器
     *
     * 使用当前前台Activity启动，允许多选
     */
    fun openFilePicker() {
        // Overwrites any activity from an earlier unanswered call; if no foreground activity is
        // found, the launch below does nothing and no result is ever emitted.
        this.activity = ActivityStackUtil.getForeActivity()
        // 创建 ACTION_OPEN_DOCUMENT Intent
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "audio/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            putExtra(Intent.EXTRA_MIME_TYPES, AudioImportConstants.FFMPEG_SUPPORTED_MIME_TYPES)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        }
        // 打印调用者Activity名称
        L.i(TAG, "openFilePicker: activity=${activity?.componentName?.className}")
        activity?.startActivityForResult(intent,REQUEST_CODE)
    }
}
