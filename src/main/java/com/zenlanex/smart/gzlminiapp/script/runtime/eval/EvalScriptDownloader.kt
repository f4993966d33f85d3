/*
 * Fetches script text from an http, https or file URL and decodes it as UTF-8. downloadScript
 * trims the input and picks a reader by scheme, and both readers pass their stream to
 * readBodyWithLimit, which caps the size at MAX_SCRIPT_BYTES. Problems it detects are thrown as
 * IOException.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.eval

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads or reads script text from a script URL.
 * Supports `http://`, `https://`, and `file://` (local path).
 * 下载或读取脚本文本，支持 HTTP(S) 与本地 file URL。
 */
internal object EvalScriptDownloader {

    private const val CONNECT_TIMEOUT_MS = 15_000
    private const val READ_TIMEOUT_MS = 30_000
    /**
     * That is 1,048,576 bytes, counted before UTF-8 decoding.
     */
    const val MAX_SCRIPT_BYTES = 1024 * 1024

    fun downloadScript(urlString: String): String {
        val trimmed = urlString.trim()
        if (trimmed.isEmpty()) {
            throw IOException("scriptURL is empty")
        }
        // A malformed URL throws MalformedURLException, a subclass of IOException, so it also
        // reaches callers as an IOException.
        val url = URL(trimmed)
        val scheme = url.protocol.lowercase()
        return when (scheme) {
            "http", "https" -> downloadHttpScript(url)
            "file" -> readLocalFileScript(trimmed)
            else -> throw IOException("unsupported URL scheme: $scheme")
        }
    }

    private fun downloadHttpScript(url: URL): String {
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = CONNECT_TIMEOUT_MS
        conn.readTimeout = READ_TIMEOUT_MS
        conn.instanceFollowRedirects = true
        conn.requestMethod = "GET"
        conn.setRequestProperty("Accept", "text/plain, application/javascript, */*")
        try {
            val code = conn.responseCode
            // Any status outside 2xx, such as 304 or 404, fails before the body is read.
            if (code !in 200..299) {
                throw IOException("HTTP $code for script URL")
            }
            return readBodyWithLimit(conn.inputStream, MAX_SCRIPT_BYTES)
        } finally {
            conn.disconnect()
        }
    }

    private fun readLocalFileScript(fileUrl: String): String {
        val file = try {
            // canonicalFile resolves relative segments, so the messages below show the resolved
            // path.
            File(java.net.URI(fileUrl)).canonicalFile
        } catch (e: Exception) {
            throw IOException("invalid file URL", e)
        }
        if (!file.exists()) {
            throw IOException("script file does not exist: ${file.path}")
        }
        if (!file.isFile) {
            throw IOException("script file is not a regular file: ${file.path}")
        }
        return file.inputStream().use { readBodyWithLimit(it, MAX_SCRIPT_BYTES) }
    }

    private fun readBodyWithLimit(input: java.io.InputStream, maxBytes: Int): String {
        val buffer = ByteArray(8 * 1024)
        val out = ByteArrayOutputStream()
        var total = 0
        while (true) {
            val n = input.read(buffer)
            // End of stream returns -1, and a zero-byte read is treated as the end too.
            if (n <= 0) break
            total += n
            // Exactly 1,048,576 bytes passes; one more byte fails when the chunk holding it is
            // read.
            if (total > maxBytes) {
                throw IOException("script exceeds max size ($maxBytes bytes)")
            }
            out.write(buffer, 0, n)
        }
        return String(out.toByteArray(), Charsets.UTF_8)
    }
}
