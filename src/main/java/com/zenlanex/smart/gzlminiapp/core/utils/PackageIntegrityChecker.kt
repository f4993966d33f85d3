/*
 * Checks that an unpacked mini app directory is complete before use and caches each pass in a
 * marker file inside it. checkMiniApp first gets or creates that marker. If the marker's stored
 * number equals the directory's current lastModified, it returns true at once. Otherwise it parses
 * app-service.json and requires every listed script outside /framework to exist as a regular file.
 * Only then does it store the timestamp. Any exception gives false.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import com.zenlanex.smart.gzlminiapp.core.bean.GZLServiceConfig
import java.io.File

/**
 * 检查小程序包完整性
 */
object PackageIntegrityChecker : Loggable by Tag("PackageIntegrityChecker") {

    private const val CHECK_FILE_NAME = "integrity_check"

    /**
     * Returns the existing marker, or creates an empty one. Returns null when createNewFile
     * reports false, for example when a directory already holds that name. An I/O error throws,
     * which checkMiniApp catches.
     */
    private fun findOrCreateCheckFile(packageDir: File): File? {
        val checkFile = File(packageDir, CHECK_FILE_NAME)
        if (checkFile.exists() && checkFile.isFile) {
            return checkFile
        }
        return if (checkFile.createNewFile()) {
            checkFile
        } else {
            logW { "Failed to create integrity check file in ${packageDir.absolutePath}" }
            null
        }
    }

    /**
     * Function apps use exactly the same check as mini apps.
     */
    fun checkFunctionApp(packagePath: String) = checkMiniApp(packagePath)

    fun checkMiniApp(packagePath: String): Boolean {
        try {
            val checkFile = File(packagePath)
            val recordFile = findOrCreateCheckFile(checkFile)
            if (recordFile == null) {
                logE { "Failed to create integrity check file at: $packagePath" }
                return false
            }
            // Read after the marker is created, so creating the marker cannot leave the stored
            // value stale on the next call.
            val packageModifiedTime = checkFile.lastModified()
            // A newly created marker is empty, so this gives null and forces the full script
            // check.
            val availableModifiedTime = recordFile.readText().toLongOrNull()
            if (availableModifiedTime != null && availableModifiedTime == packageModifiedTime) {
                logD { "Package integrity check passed(Not Modified): $packagePath" }
                return true
            }

            val configFile = File(packagePath, "app-service.json")
            if (!configFile.exists()) {
                logE { "Config file not found: app-service.json" }
                return false
            }
            val gzlServiceConfig = JSON.parseObject(configFile.readText(), GZLServiceConfig::class.java)
            // A null scripts list has nothing to verify, so the check passes.
            gzlServiceConfig.scripts?.forEach { script ->
                if (script.startsWith("/framework")) return@forEach
                val scriptFile = File(packagePath, script)
                if (!scriptFile.exists() || !scriptFile.isFile) {
                    logE { "Script file $script is missing in package $packagePath" }
                    // Non-local return leaves checkMiniApp before the marker is written, so the
                    // next call repeats the full check.
                    return false
                }
            }

            // Written only after every script is found. If the directory timestamp is unchanged,
            // later calls take the fast path.
            recordFile.writeText(packageModifiedTime.toString())

            logD { "Package integrity check passed: $packagePath" }

            return true
        } catch (e: Exception) {
            logE(e) { "Failed to check integrity of package $packagePath" }
            return false
        }
    }

}
