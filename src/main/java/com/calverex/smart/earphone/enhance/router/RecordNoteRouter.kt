package com.calverex.smart.earphone.enhance.router

import android.content.Context
import android.os.Bundle
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle
import com.calverex.smart.earphone.enhance.manager.audioimport.AudioImportManager
import com.calverex.smart.earphone.enhance.manager.audioimport.ShareImportHandleHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * AI 笔记录音 - 路由
 *
 * 处理从 Launcher 快捷方式、桌面 Widget、快捷磁贴等入口触发的录音跳转。
 * 仅包含 AI 笔记（NOTE）路由逻辑。
 */
object RecordNoteRouter {

    private const val TAG = "AIBUDS_RECORD_RecordNoteRouter"

    // 入口来源（bundle 中的 from） -> utm_medium 取值
    private val LAUNCHER_UTM = mapOf(
        "launcher_widget" to "system_shortcut",
        "launcher_shortcut" to "system_shortcut",
        "qs_tile" to "system_shortcut",
        "app_shortcut" to "system_shortcut",
        "notification" to "push_notification",
    )

    const val ROUTE_OPEN_RECORD_NOTE = "OpenRecordNote"
    const val ROUTE_OPEN_NOTE_SHARE_IMPORT_FILE_LIST = "OpenNoteShareImportFileList"

    // ========== AI 笔记（NOTE_AI）路由构造 ==========

    /**
     * AI 笔记 - 录音模式页
     * 路由参数: miniPagePath=pages/recordingMode/index, fromType=app
     * @param utmSource 默认 "system"
     * @param utmMedium 为空时不拼接 utm_source / utm_medium
     */
    fun aiNoteRecordingPath(
        uniqueCode: String,
        utmSource: String = "system",
        utmMedium: String? = null,
    ): String {
        val path = "${UrlRouter.getScheme()}://miniApp?uniqueCode=$uniqueCode&miniPagePath=pages/recordingMode/index&fromType=app"
        // utm_source and utm_medium are added only when utmMedium is non-empty. For example,
        // utmMedium "system_shortcut" appends "&utm_source=system&utm_medium=system_shortcut".
        return if (!utmMedium.isNullOrEmpty()) "$path&utm_source=$utmSource&utm_medium=$utmMedium" else path
    }

    // ========== AI 笔记 - 文件分享导入 ==========

    /**
     * AI 笔记 - 录音文件列表页（分享导入入口）
     * 路由参数: miniPagePath=pages/home/index, fromType=app
     */
    const val MINI_PAGE_PATH_NOTE_FILE_LIST = "pages/home/index"

    /**
     * 打开 AI 笔记小程序文件列表页，等待 1s 后取出 pending handles 并执行分享导入。
     * 流程: 打开小程序 → 等待 1s → 获取 handles → 导入
     */
    suspend fun openNoteMiniAppForShareImport(context: Context?) {
        try {
            val uniqueCode = RecordBusinessType.NOTE.uniqueCode
            // Opens the file list page (same path as MINI_PAGE_PATH_NOTE_FILE_LIST) and never adds
            // utm parameters.
            val routePath = "${UrlRouter.getScheme()}://miniApp?uniqueCode=$uniqueCode&miniPagePath=pages/home/index&fromType=app"
            UrlRouter.execute(context ?: MicroContext.getApplication(), routePath)
            // Handles are taken only after this 1 s suspend. If the coroutine is cancelled here,
            // the CancellationException is rethrown below.
            delay(1000)
            // 取出并导入 pending handles
            val handles: List<ImportFileHandle>? = ShareImportHandleHolder.take()
            if (handles != null) {
                AudioImportManager.importFromShareWithHandles(handles)
            } else {
                L.w(TAG, "openNoteMiniAppForShareImport: no pending handles")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            L.e(TAG, "openNoteMiniAppForShareImport error", e)
        }
    }

    // ========== 路由入口 ==========

    fun route(context: Context?, bundle: Bundle) {
        try {
            val from = bundle.getString("from")
            L.d(TAG, "route from=$from")
            // A missing uniqueCode falls back to the NOTE business type.
            val uniqueCode = bundle.getString("uniqueCode") ?: RecordBusinessType.NOTE.uniqueCode
            // A null or unlisted "from" gives a null utm, so the route carries no utm parameters.
            val utm = LAUNCHER_UTM[from]
            val routePath = aiNoteRecordingPath(uniqueCode, utmMedium = utm)
            // A null context falls back to the application context. Any failure is only logged, so
            // callers always return normally.
            UrlRouter.execute(context ?: MicroContext.getApplication(), routePath)
        } catch (e: Exception) {
            L.e(TAG, "route error", e)
        }
    }
}
