/*
 * Downloads downloadSpec.url into a file, either on the calling thread through OkHttp
 * (SyncDownloader) or in the background through ThingFileDownloader (AsyncDownloader). The started
 * flag lets enqueue or execute run only once per task. The downloader field then holds whichever
 * internal downloader is running, so cancel reaches it. Both downloaders post MSG_TIMEOUT to a
 * main-looper Handler after downloadSpec.timeout milliseconds. The sync path answers it by
 * interrupting the download thread, which its copy loop checks between buffers. The async path
 * cancels the underlying task and reports onDownloadCancelled(true).
 */
package com.zenlanex.smart.gzlminiapp.core.download

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.utilscore.ThingFileDownloader
import com.calverex.utilscore.filedownloader.Downloader
import com.calverex.utilscore.network.NetworkUtils
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Download task.
 * You can only call [enqueue] or [execute] once, and then use [cancel] to cancel it.
 * If task has started, you cannot change its spec, call [execute] or [enqueue] again.
 *
 * 下载任务。
 * 只能调用一次 [enqueue] or [execute]，之后只能调用 [cancel] 取消。
 * 如果任务已经开始，无法修改任务配置，无法再次执行。
 */
internal class DownloadTask(
    private val downloadSpec: DownloadSpec,
    private val downloadManager: DownloadManager
) : Loggable by Tag("DownloadTask") {
    /**
     * Flipped false to true by compareAndSet in enqueue or execute, so a second start on either
     * path fails check with IllegalStateException.
     */
    private val started = AtomicBoolean(false)

    /**
     * Volatile so cancel on another thread sees the downloader set by enqueue or execute; while it
     * is still null, cancel only logs.
     */
    @Volatile
    private var downloader: InternalDownloader? = null

    /**
     * 取消下载
     */
    fun cancel() {
        // Read once into a local so the null check and the cancel call see the same instance.
        val currentDownloader = downloader
        if (currentDownloader != null) {
            if (isEnabled(LogType.W)) {
                logW("Cancelling download -> ${downloadSpec.url}")
            }
            currentDownloader.cancel()
        } else {
            if (isEnabled(LogType.W)) {
                logW("Cannot cancel download, not started: ${downloadSpec.url}")
            }
        }
    }

    /**
     * 开始下载，异步执行
     */
    fun enqueue(listener: DownloadListener) {
        check(started.compareAndSet(false, true)) {
            "Download task for ${downloadSpec.url} has already been started."
        }
        if (isEnabled(LogType.I)) {
            logI("Start downloading(async) -> ${downloadSpec.url}")
        }
        if (isEnabled(LogType.D)) {
            logD("Destination file: ${downloadSpec.destFilePath}")
        }
        // The async task is started before the field is assigned, so a cancel in between finds
        // null and only logs.
        val asyncDownloader = AsyncDownloader(downloadSpec, listener)
        asyncDownloader.start()
        downloader = asyncDownloader
    }

    /**
     * 开始下载，同步执行
     * @return 下载文件的绝对路径
     */
    @Throws(IOException::class)
    fun execute(): String {
        check(started.compareAndSet(false, true)) {
            "Download task for ${downloadSpec.url} has already been started."
        }
        if (isEnabled(LogType.I)) {
            logI("Start downloading(sync) -> ${downloadSpec.url}")
        }
        if (isEnabled(LogType.D)) {
            logD("Destination file: ${downloadSpec.destFilePath}")
        }
        val syncDownloader = SyncDownloader(downloadSpec)
        // Assigned before the blocking start so cancel from another thread can interrupt the
        // running download.
        downloader = syncDownloader
        syncDownloader.start()
        // destFile is set only at the end of a successful startInternal and every failure throws
        // out of start first, so this is reached only after success.
        return requireNotNull((downloader as SyncDownloader).destFile?.absolutePath)
    }

    /**
     * 下载监听
     */
    interface DownloadListener {
        /**
         * 下载成功时调用
         *
         * [onDownloadSuccess] 和 [onDownloadError] [onDownloadCancelled] 互斥，不会同时调用。
         *
         * @param filePath 下载文件的绝对路径
         */
        fun onDownloadSuccess(filePath: String)

        /**
         * 下载失败时调用
         *
         * [onDownloadSuccess] 和 [onDownloadError] [onDownloadCancelled] 互斥，不会同时调用。
         *
         * @param error 异常信息
         */
        fun onDownloadError(error: Exception)

        /**
         * 下载被取消时调用
         *
         * [onDownloadSuccess] 和 [onDownloadError] [onDownloadCancelled] 互斥，不会同时调用。
         *
         * @param timeout true 表示下载超时，false 表示下载被取消
         */
        fun onDownloadCancelled(timeout: Boolean)
    }

    interface InternalDownloader {
        fun start()
        fun cancel()
    }

    /**
     * Inner class so it can use the outer downloadManager and logging.
     */
    inner class SyncDownloader(private val downloadSpec: DownloadSpec) : InternalDownloader,
        Handler.Callback {

        /**
         * Lazy, so a Handler exists only once a timeout is scheduled; its callback is this, so
         * MSG_TIMEOUT runs handleMessage on the main thread.
         */
        private val mainHandler by lazy { Handler(Looper.getMainLooper(), this) }
        /**
         * Guarded by synchronized(this) together with cancel, so no interrupt is sent once start
         * has finished.
         */
        private var end = false

        @Volatile
        private var timeout = false

        @Volatile
        private var downloadThread: Thread? = null

        /**
         * Set only after a complete, length-checked copy; execute returns its absolute path.
         */
        var destFile: File? = null

        /**
         * The file this run created, deleted in the finally block when no destFile was set, so a
         * failed or cancelled run leaves no partial file.
         */
        private var createdFile: File? = null

        @Throws(IOException::class)
        override fun start() {
            // DownloadException passes through unchanged; anything else, including the
            // InterruptedException from cancel or timeout, is wrapped in a DownloadException with
            // the cause kept.
            try {
                startInternal()
            } catch (e: DownloadException) {
                if (isEnabled(LogType.E)) {
                    logE("Download failed -> ${downloadSpec.url}, error: ${e.message}")
                }
                throw e
            } catch (e: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("Download failed -> ${downloadSpec.url}, error: ${e.message}")
                }
                throw DownloadException("Download failed: ${e.message}", e)
            } finally {
                if (destFile == null) createdFile?.delete()
                // Thread.interrupted() clears any interrupt that cancel set, so the caller's
                // thread does not keep it; doing this under the lock with end = true means no
                // later cancel interrupts again.
                synchronized(this) {
                    Thread.interrupted()
                    end = true
                }
            }
        }

        @Throws(IOException::class)
        private fun startInternal() {
            downloadThread = Thread.currentThread()

            if (!NetworkUtils.isNetworkAvailable(downloadManager.context)) {
                throw DownloadException("Network is not available")
            }

            val destinationFile = File(downloadSpec.destFilePath, downloadSpec.finalDestFileName)

            // An existing file is deleted only when overwrite is true; otherwise the download
            // fails before any request is made.
            if (destinationFile.exists()) {
                if (downloadSpec.overwrite) {
                    if (!destinationFile.delete()) {
                        throw DownloadException("Failed to delete existing file: ${destinationFile.absolutePath}")
                    }
                } else {
                    throw DownloadException("File already exists and overwrite is false: ${destinationFile.absolutePath}")
                }
            }

            val parentDir = destinationFile.parentFile
            if (parentDir == null || (!parentDir.exists() && !parentDir.mkdirs())) {
                throw DownloadException("Failed to create destination directory: ${parentDir.absolutePath}")
            }
            // createNewFile returns false if the file exists again by now, which also fails the
            // run.
            if (!destinationFile.createNewFile()) {
                throw DownloadException("Failed to create destination file: ${destinationFile.absolutePath}")
            }
            createdFile = destinationFile

            // newBuilder derives a client that shares the manager client's connection pool and
            // dispatcher, with 10-second connect, read and write timeouts.
            val client = downloadManager.okHttpClient.newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder()
                .url(downloadSpec.url)
                .apply { downloadSpec.headers?.forEach { (key, value) -> addHeader(key, value) } }
                .build()

            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw DownloadException("Download failed: HTTP ${response.code}")
            }

            val body = response.body ?: throw DownloadException("Response body is null")
            // The overall timeout is armed only once response headers arrive, so it bounds the
            // body copy; the connection itself is bounded by the client timeouts.
            if (downloadSpec.timeout > 0) {
                mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, downloadSpec.timeout)
            }
            val contentLength = body.contentLength()
            val inputStream = body.byteStream()

            val fileSize = inputStream.use { input ->
                FileOutputStream(destinationFile).use { output -> input.copyTo(output) }
            }
            // If the copy threw instead, the message stays queued; when it fires, cancel finds end
            // set and sends no interrupt.
            mainHandler.removeMessages(MSG_TIMEOUT)

            // contentLength is -1 when the length is unknown, which skips the check; for example,
            // expected 1000 but copied 600 throws.
            if (contentLength > 0 && fileSize != contentLength) {
                throw DownloadException("Download incomplete: expected $contentLength bytes, got $fileSize bytes")
            }
            this.destFile = destinationFile
        }

        /**
         * Local version of copyTo that checks for an interrupt after each read; for 10000 bytes
         * with a 4096 buffer it writes 4096, 4096 and 1808, then read returns -1.
         */
        private fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
            var bytesCopied: Long = 0
            val buffer = ByteArray(bufferSize)
            var bytes = read(buffer)
            while (bytes >= 0) {
                if (Thread.interrupted()) {
                    throw InterruptedException(if (timeout) "Download timeout" else "Download cancelled")
                }
                out.write(buffer, 0, bytes)
                bytesCopied += bytes
                bytes = read(buffer)
            }
            out.flush()
            return bytesCopied
        }

        private fun timeout() {
            // Set before cancel so the copy loop's InterruptedException says timeout rather than
            // cancelled.
            timeout = true
            cancel()
        }

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_TIMEOUT) {
                timeout()
            }
            return true
        }

        /**
         * Interrupts only while end is false; calling this before startInternal has recorded the
         * thread throws IllegalArgumentException.
         */
        override fun cancel() {
            val thread = downloadThread
            if (null != thread) {
                synchronized(this) {
                    if (!end) {
                        thread.interrupt()
                    }
                }
            } else {
                throw IllegalArgumentException("Cannot cancel download: not started")
            }
        }
    }

    /**
     * Finish, error, cancel and timeout share one isEnd gate, so only the first is reported.
     * Cancel and timeout report through onDownloadCancelled.
     */
    inner class AsyncDownloader(
        private val downloadSpec: DownloadSpec,
        private val listener: DownloadListener
    ) : Downloader.OnDownloaderListener, InternalDownloader, Handler.Callback {

        /**
         * Lazy main-looper Handler whose callback is this, used only for MSG_TIMEOUT.
         */
        private val mainHandler by lazy { Handler(Looper.getMainLooper(), this) }
        /**
         * The first of finish, error, cancel or timeout to win compareAndSet reports; the rest do
         * nothing.
         */
        private val isEnd = AtomicBoolean(false)

        /**
         * Volatile so cancel and the main-thread timeout see the task assigned after task.start().
         */
        @Volatile
        private var internalAsyncTask: ThingFileDownloader.DownloadTask? = null

        override fun onDownloadProgress(process: Int) {
        }

        override fun onDownloadFinish(apkPath: String?) {
            if (isEnd.compareAndSet(false, true)) {
                if (isEnabled(LogType.I)) {
                    logI("Download success -> ${downloadSpec.url}")
                }
                mainHandler.removeMessages(MSG_TIMEOUT)
                // A null path from the downloader is passed on as an empty string.
                listener.onDownloadSuccess(apkPath ?: "")
            }
        }

        override fun onDownloadError(errorCode: Int, msg: String?) {
            if (isEnd.compareAndSet(false, true)) {
                if (isEnabled(LogType.E)) {
                    logE("Download error -> ${downloadSpec.url}")
                }
                mainHandler.removeMessages(MSG_TIMEOUT)
                listener.onDownloadError(DownloadException("Download error: $msg (code: $errorCode)"))
            }
        }

        /**
         * Called only by cancel after it has won isEnd, so it never runs alongside another report.
         */
        private fun onDownloadCancelled() {
            if (isEnabled(LogType.W)) {
                logW("Download cancelled -> ${downloadSpec.url}")
            }
            mainHandler.removeMessages(MSG_TIMEOUT)
            listener.onDownloadCancelled(false)
        }

        /**
         * Called only by timeout after it has won isEnd; reports through onDownloadCancelled with
         * true.
         */
        private fun onDownloadTimeout() {
            if (isEnabled(LogType.E)) {
                logE("Download timeout -> ${downloadSpec.url}")
            }
            mainHandler.removeMessages(MSG_TIMEOUT)
            listener.onDownloadCancelled(true)
        }

        private fun timeout() {
            val task = internalAsyncTask
            if (task != null) {
                if (isEnd.compareAndSet(false, true)) {
                    task.cancel()
                    onDownloadTimeout()
                }
            } else {
                if (isEnabled(LogType.W)) {
                    logW("Cannot timeout, task is not started: ${downloadSpec.url}")
                }
            }
        }

        override fun start() {
            // Uses the spec's executor when given, otherwise the manager's default; unlike the
            // sync path it saves under destDir.
            val task = ThingFileDownloader.init(
                downloadManager.context,
                downloadSpec.executorService ?: downloadManager.defaultDownloadExecutor
            )
                .setUrl(downloadSpec.url)
                .savePath(downloadSpec.destDir, downloadSpec.finalDestFileName)
                .setOverWrite(downloadSpec.overwrite)
                .setIsLan(false)
                .setListener(this)
                .create()

            task.start()
            internalAsyncTask = task

            if (downloadSpec.timeout > 0) {
                // Removed again on finish, error, cancel or timeout; one that still fires after
                // the download ended finds isEnd set and reports nothing.
                mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, downloadSpec.timeout)
            }
        }

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_TIMEOUT) {
                timeout()
            }
            return true
        }

        override fun cancel() {
            val task = internalAsyncTask
            if (task != null) {
                if (isEnd.compareAndSet(false, true)) {
                    task.cancel()
                    onDownloadCancelled()
                }
            } else {
                if (isEnabled(LogType.W)) {
                    logW("Cannot cancel, task is not started: ${downloadSpec.url}")
                }
            }
        }
    }

    companion object {
        /**
         * What value both downloaders post to and check on their own main-looper Handler.
         */
        private const val MSG_TIMEOUT = 10001

        /**
         * Buffer size in bytes for the sync copy loop.
         */
        private const val DEFAULT_BUFFER_SIZE = 4096
    }
}
