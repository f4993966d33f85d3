// Stand-in for the SDK's file download client: fetches a URL into a folder on a worker thread.
package com.calverex.smart.file.download.client

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class DownloadUtil private constructor() {

    interface OnDownloadListener {
        fun onDownloadSuccess(file: File?)
        fun onDownloading(progress: Int)
        fun onDownloadFailed(e: Exception?)
    }

    private val worker = Executors.newSingleThreadExecutor()

    /** Saves url as toPath/fileName, reporting progress in percent when the size is known. */
    fun download(url: String, toPath: String?, fileName: String, downloadListener: OnDownloadListener) {
        worker.execute {
            try {
                val dir = File(toPath ?: throw IllegalArgumentException("no target folder"))
                if (!dir.exists()) dir.mkdirs()
                val target = File(dir, fileName)
                val conn = URL(url).openConnection() as HttpURLConnection
                try {
                    val total = conn.contentLengthLong
                    conn.inputStream.use { input ->
                        target.outputStream().use { output ->
                            val buf = ByteArray(8192)
                            var done = 0L
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                output.write(buf, 0, n)
                                done += n
                                if (total > 0) downloadListener.onDownloading((done * 100 / total).toInt())
                            }
                        }
                    }
                } finally {
                    conn.disconnect()
                }
                downloadListener.onDownloadSuccess(target)
            } catch (e: Exception) {
                downloadListener.onDownloadFailed(e)
            }
        }
    }

    companion object {
        private val INSTANCE by lazy { DownloadUtil() }

        @JvmStatic
        fun get(): DownloadUtil = INSTANCE
    }
}
