/*
 * Handles a hot-reload request arriving over the IDE socket. It binds the request params to a
 * package bean, shows a loading dialog, and then works on an IO thread. There it picks an
 * incremental or full code package URL, downloads and applies it, and posts back to the main
 * thread. On the main thread it dismisses the dialog and either broadcasts a widget reload event
 * or triggers a JS-bridge hot relaunch. A null mini app, or one without miniAppInfo, is treated as
 * widget debugging and uses the widget info held by IDEMessageService. Every incremental package
 * goes through one shared helper that downloads a tar.gz into the app cache, extracts it, copies
 * it over the target directory and deletes its temporary files.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.download.DownloadManager
import com.zenlanex.smart.gzlminiapp.core.download.DownloadSpec
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppDownloader
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugHotReloadEvent
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugHotReloadModel
import com.zenlanex.smart.gzlminiapp.core.more.GZLLoadingDialog
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLIOFileUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDEMiniAppPackageBean
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.mqtt.IDEMessageService
import com.zenlanex.smart.gzlminiapp.ide.mqtt.MqttClientService
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.android.eventbus.ThingLiveBus

import java.io.File

/**
 * @description: 客户端热重载2
 *
 */
class ClientHotReload2Deal : IDeal {

    /**
     * Written on the calling thread and dismissed from tasks posted to the main thread. It stays
     * null when there is no current activity, and every dismiss goes through a safe call, so that
     * case is a no-op.
     */
    private var dialog: GZLLoadingDialog? = null

    companion object {
        private const val TAG = "ClientHotReload2Deal"
        /**
         * Bundle key under which the parsed request bean is stored in the mini app's extraBundle
         * just before the hot relaunch.
         */
        const val PARAMS_KEY_RESULT = "ideInfo"
    }

    /**
     * @desc ClientHotReload2Deal 消息处理
     */
    override fun dealMessage(
        miniApp: MiniApp?,
        socketRequest: SocketRequest,
        environment: GZLIDEV8Environment?,
    ) {
        // Serializes the untyped params to a JSON string and parses them back so fastjson can bind
        // them to the bean; data may still be null, which is why every later access uses safe
        // calls.
        val data = JSON.parseObject(JSON.toJSONString(socketRequest.params), GZLIDEMiniAppPackageBean::class.java)

        // 展示loading弹框
        showLoadingDialog(miniApp)

        // All downloading and file work runs here, off the main thread; each dialog, toast and
        // relaunch step is posted back to the main looper.
        ThreadPoolManager.executeIOByThing {
            // 优先使用增量包下载
            val incCodeDownloadUrl = data?.info?.incCodeDownloadUrl
            val codeDownloadUrl = data?.info?.codeDownloadUrl
            // 优先使用增量包，如果没有增量包则使用全量包
            val finalUrl = if (!TextUtils.isEmpty(incCodeDownloadUrl)) {
                incCodeDownloadUrl
            } else {
                codeDownloadUrl
            }
            
            // Decided only by the incremental URL. For example, inc="" and full="u" gives
            // finalUrl="u" with isIncremental=false, while inc="i" gives finalUrl="i" with
            // isIncremental=true whatever the full URL is.
            val isIncremental = !TextUtils.isEmpty(incCodeDownloadUrl)
            // With neither URL present, the dialog is dismissed and the task ends silently, with
            // no toast and no reload.
            if (TextUtils.isEmpty(finalUrl)) {
                GZLLog.e(IDEConstants.TAG_IDE, "$TAG. url is null")
                Handler(Looper.getMainLooper()).post {
                    dialog?.dismiss()
                }
                return@executeIOByThing
            }

            // 获取插件信息
            var isWidget = false

            if (miniApp != null && miniApp.miniAppInfo != null) {
                // Clears the JS environment before new code arrives, then sets the full URL on the
                // info object that the full-package download below receives, even when the
                // incremental URL is the one used.
                miniApp.updateIJSEnvironment(null, null) // 数据清理
                miniApp.miniAppInfo?.codeDownloadUrl = codeDownloadUrl
            } else {
                // A missing mini app context means the request is treated as widget debugging.
                isWidget = true
            }

            // Any exception thrown by either branch is caught at the end, logged and shown as a
            // toast.
            try {
                // 结果码 90909090 表示成功
                val result = if (isWidget) {
                    // widget调试逻辑：使用已有的widgetMiniAppInfo而不是重新构建
                    val existingWidgetInfo = IDEMessageService.INSTANCE.widgetMiniAppInfo
                    // No full widget package is downloaded here: without an incremental URL the
                    // branch only updates the stored URL and reports success, and the reload event
                    // then carries that URL.
                    if (existingWidgetInfo != null) {
                        // 更新下载链接为宿主传递的最新链接
                        existingWidgetInfo.widgetInfoVO?.codeDownloadUrl = codeDownloadUrl
                        
                        // 如果有增量包，下载并应用
                        if (isIncremental) {
                            downloadAndApplyIncrementalPackageForWidget(finalUrl, existingWidgetInfo)
                        } else {
                            90909090
                        }
                    } else {
                        GZLLog.e(IDEConstants.TAG_IDE, "$TAG. widgetMiniAppInfo is null")
                        // Returned when no widget info has been registered; it ends in the failure
                        // toast with this code.
                        10011
                    }
                } else {
                    // 非widget逻辑
                    val mainDownloadResult = if (isIncremental) {
                        // 下载增量包并应用
                        downloadAndApplyIncrementalPackage(finalUrl, miniApp)
                    } else {
                        // 下载全量包
                        GZLMiniAppDownloader.downloadMiniAppMainPackage(
                            miniApp?.miniAppInfo,
                            MqttClientService.isLan()
                        )
                    }
                    
                    // 主包下载成功后，下载功能包
                    if (mainDownloadResult == 90909090) {
                        // 获取功能包的增量包和全量包地址
                        val incFunctionalUrl = data?.incFunctionalUrl
                        // The functional package URLs are read from the top level of the bean, not
                        // from info like the code URLs. This block runs only after the main
                        // package returned the success code.
                        val functionalUrl = data?.functionalUrl
                        
                        // 优先使用增量功能包，如果没有则使用全量功能包
                        val functionalFinalUrl = if (!TextUtils.isEmpty(incFunctionalUrl)) {
                            incFunctionalUrl
                        } else {
                            functionalUrl
                        }
                        
                        // Only an incremental functional URL causes work; when just the full
                        // functional URL is present, the result is success and nothing is
                        // downloaded.
                        val isFunctionalIncremental = !TextUtils.isEmpty(incFunctionalUrl)
                        
                        // 有增量功能包时下载并应用
                        if (miniApp?.miniAppInfo != null) {
                            val functionalDownloadResult = if (isFunctionalIncremental) {
                                downloadAndApplyIncrementalPackageForFunctional(functionalFinalUrl, miniApp)
                            } else {
                                90909090
                            }
                            
                            // A functional failure is only logged and never changes the overall
                            // result.
                            if (functionalDownloadResult != 90909090) {
                                GZLLog.w(
                                    IDEConstants.TAG_IDE,
                                    "$TAG. functional incremental package download failed, but continue with main package"
                                )
                            } else {
                                GZLLog.i(
                                    IDEConstants.TAG_IDE,
                                    "$TAG. functional incremental package applied successfully"
                                )
                            }
                        }
                    }
                    
                    // This branch's value, and so the final result, is always the main package
                    // code, whatever happened to the functional package.
                    mainDownloadResult
                }
                
                when (result) {
                    90909090 -> {
                        // 主线程执行UI操作
                        ThreadPoolManager.runOnMainThread {
                            // Dismisses only when the dialog's context is an activity that is
                            // neither destroyed nor finishing, so no dismiss is attempted against
                            // a dead window.
                            if (dialog?.context is Activity) {
                                val activity = dialog?.context as? Activity
                                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                                    dialog?.dismiss()
                                }
                            }

                            // widget调试分支
                            if (isWidget) {
                                // Widget debugging ends by broadcasting the URL used through the
                                // live bus; no JS relaunch happens in this branch.
                                ThingLiveBus.of(IDEDebugHotReloadEvent::class.java).onEvent()
                                    .send(IDEDebugHotReloadModel(finalUrl))
                                return@runOnMainThread
                            }

                            // 设置result
                            miniApp?.extraBundle?.putSerializable(PARAMS_KEY_RESULT, data)
                            // The bean was put into extraBundle on the previous line, so it is
                            // already present when the hot relaunch runs.
                            environment?.jsBridge?.ideHotReLaunch()
                        }
                    }

                    else -> {
                        // Any code other than 90909090 is logged and shown to the user as a toast,
                        // after the dialog is dismissed.
                        GZLLog.e(IDEConstants.TAG_IDE, "$TAG download fail code=$result")
                        Handler(Looper.getMainLooper()).post {
                            dialog?.dismiss()
                            ToastUtils.show("download fail code=$result")
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures such as a network or file error thrown from the branches land here and
                // show the exception text.
                GZLLog.e(IDEConstants.TAG_IDE, "$TAG download fail exception=$e")
                Handler(Looper.getMainLooper()).post {
                    dialog?.dismiss()
                    ToastUtils.show(e.toString())
                }
            }
        }
    }

    /**
     * Creates and shows a dialog only when the mini app has a current activity; otherwise no
     * dialog is shown.
     */
    private fun showLoadingDialog(miniApp: MiniApp?) {
        // loading
        if (miniApp != null && miniApp.currentActivity != null) {
            dialog = GZLLoadingDialog(miniApp.currentActivity, miniApp)
            dialog?.show()
        }
    }

    /**
     * 下载并应用增量包
     * 
     * @param finalUrl 增量包下载地址
     * @param miniApp MiniApp实例
     * @return 操作结果码
     */
    private fun downloadAndApplyIncrementalPackage(finalUrl: String?, miniApp: MiniApp?): Int {
        if (TextUtils.isEmpty(finalUrl)) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. incremental package url is null")
            return 10006
        }
        
        // The main package directory comes from the mini app info; if it resolves to empty, the
        // shared helper's path check returns its default code, 10004.
        val packageDirPath = GZLMiniAppPackage.getMiniAppPackageDirPath(miniApp?.miniAppInfo)
        return downloadExtractAndApplyIncrementalPackage(finalUrl, packageDirPath, "miniapp")
    }
    
    /**
     * 下载并应用功能包增量包
     * 
     * @param finalUrl 增量包下载地址
     * @param miniApp MiniApp实例
     * @return 操作结果码
     */
    private fun downloadAndApplyIncrementalPackageForFunctional(finalUrl: String?, miniApp: MiniApp?): Int {
        if (TextUtils.isEmpty(finalUrl)) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. functional incremental package url is null")
            return 10004
        }
        
        val miniAppInfo = miniApp?.miniAppInfo
        // The info and its functional info must both exist to resolve a target directory; if
        // either is missing, the method returns 10011.
        if (miniAppInfo == null) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. miniAppInfo is null")
            return 10011
        }
        
        if (miniAppInfo.functionalInfoVO == null) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. functionalInfoVO is null")
            return 10011
        }
        
        // 获取功能包目标目录
        val functionalDirPath = GZLSandboxMiniApp.getInstance().getResourceDirByPkgType(
            ResourceDownloadType.FUNCTIONAL,
            miniAppInfo,
            "ide_" + miniAppInfo.miniProgramId
        )
        
        // The functional directory is resolved with the mini program id prefixed by "ide_". The
        // call passes 10004 explicitly, which is the same as the helper's default.
        return downloadExtractAndApplyIncrementalPackage(finalUrl, functionalDirPath, "functional", 10004)
    }
    
    /**
     * 下载并应用widget增量包
     * 
     * @param finalUrl 增量包下载地址
     * @param widgetMiniAppInfo Widget MiniApp信息
     * @return 操作结果码
     */
    private fun downloadAndApplyIncrementalPackageForWidget(finalUrl: String?, widgetMiniAppInfo: MiniAppInfo): Int {
        if (TextUtils.isEmpty(finalUrl)) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. widget incremental package url is null")
            return 10004
        }
        
        // 获取小组件资源目录
        val widgetDirPath = GZLSandboxMiniApp.getInstance().getMiniWidgetResourceDir(widgetMiniAppInfo)
        // Widget files are extracted and copied over the sandbox's widget resource directory for
        // this widget info.
        return downloadExtractAndApplyIncrementalPackage(finalUrl, widgetDirPath, "widget")
    }
    
    /**
     * 通用的增量包下载、解压和应用方法
     * 
     * @param finalUrl 增量包下载地址
     * @param targetDirPath 目标目录路径
     * @param packageType 包类型（用于日志）
     * @param errorCodeOnDownloadFail 下载失败时的错误码（默认10004）
     * @return 操作结果码
     */
    private fun downloadExtractAndApplyIncrementalPackage(
        finalUrl: String?,
        targetDirPath: String?,
        packageType: String,
        errorCodeOnDownloadFail: Int = 10004
    ): Int {
        // Both empty checks return the caller's failure code before any file is created.
        if (TextUtils.isEmpty(finalUrl)) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. $packageType incremental package url is null")
            return errorCodeOnDownloadFail
        }
        
        if (TextUtils.isEmpty(targetDirPath)) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. $packageType packageDirPath is null")
            return errorCodeOnDownloadFail
        }

        // Each package type gets its own cache subfolder, for example
        // incremental_hot_reload_widget.
        val cacheDir = File(GZLMiniAppUtil.getApplication().cacheDir, "incremental_hot_reload_$packageType")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // One millisecond timestamp names both the archive and the extract folder, for example
        // incremental_functional_<ms>.tar.gz and extract_functional_<ms>. Repeated reloads
        // therefore get fresh names.
        val timestamp = System.currentTimeMillis()
        val incrementalFileName = "incremental_${packageType}_${timestamp}.tar.gz"
        val incrementalFile = File(cacheDir, incrementalFileName)

        val extractDirName = "extract_${packageType}_${timestamp}"
        val extractDir = File(cacheDir, extractDirName)

        // Declared outside the try so the finally block can delete it; it stays null if the
        // download never returned a path.
        var downloadedFile: File? = null

        try {
            // 1. 下载增量包
            val downloader = DownloadManager.download(
                DownloadSpec(
                    url = finalUrl!!,
                    destDir = cacheDir.absolutePath,
                    destFileName = incrementalFile.name,
                    timeout = 30_000L
                )
            )

            // A null downloader means the task could not be created, so nothing has been written
            // yet.
            if (downloader == null) {
                GZLLog.e(IDEConstants.TAG_IDE, "$TAG. failed to create $packageType download task")
                return errorCodeOnDownloadFail
            }

            var downloadedFilePath: String
            try {
                // The path returned by execute() is the one checked and later deleted, rather than
                // the incrementalFile path built above.
                downloadedFilePath = downloader.execute()
            } catch (e: Exception) {
                GZLLog.e(IDEConstants.TAG_IDE, "$TAG. download $packageType incremental package failed: ${e.message}")
                return errorCodeOnDownloadFail
            }

            downloadedFile = File(downloadedFilePath)
            if (!downloadedFile.exists()) {
                GZLLog.e(IDEConstants.TAG_IDE, "$TAG. downloaded $packageType file not exists: $downloadedFilePath")
                return errorCodeOnDownloadFail
            }

            // 2. 解压增量包
            if (!extractDir.exists()) {
                extractDir.mkdirs()
            }

            // Unpacks the tar.gz into the timestamped folder. A false result returns 10006, not
            // the caller's failure code.
            val extractSuccess = GZLWrapper.unTargzFile(downloadedFile.absolutePath, extractDir.absolutePath)

            if (!extractSuccess) {
                GZLLog.e(IDEConstants.TAG_IDE, "$TAG. unzip $packageType incremental package failed")
                return 10006
            }

            // 3. 复制解压后的文件到目标目录（全部覆盖）
            try {
                // 复制解压后的文件到目标目录（全部覆盖）
                GZLIOFileUtils.copyFile2Path(extractDir.absolutePath, targetDirPath!!, true)
                GZLLog.i(IDEConstants.TAG_IDE, "$TAG. $packageType incremental files copied successfully")
            } catch (e: Exception) {
                GZLLog.e(IDEConstants.TAG_IDE, "$TAG. copy $packageType incremental files failed: ${e.message}")
                // A copy failure returns 10006, the same as an extraction failure.
                return 10006
            }

            // Success is reported only after the download, the extraction and the overwriting copy
            // have all completed.
            return 90909090

        } catch (e: Exception) {
            GZLLog.e(IDEConstants.TAG_IDE, "$TAG. download and apply $packageType incremental package failed: ${e.message}")
            // Any other exception, for example one thrown while building the download spec, maps
            // to the caller's failure code.
            return errorCodeOnDownloadFail
        } finally {
            // 4. 清理临时文件
            if (downloadedFile != null) {
                // Runs on every return above, so the downloaded archive and the extract folder are
                // removed on success and failure alike; the per-type cache folder itself is kept.
                GZLFileUtils.deleteFile(downloadedFile)
            }
            GZLFileUtils.deleteFile(extractDir)
        }
    }
}
