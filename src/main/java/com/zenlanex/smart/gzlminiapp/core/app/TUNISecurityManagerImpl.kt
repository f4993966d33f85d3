/*
 * Decides, for one mini app, whether an absolute path lies inside that app's sandbox temp, cache
 * or data directory, and forwards logging and assertion calls to a Tag. The app id comes from
 * whichever of MiniApp or MiniAppInfo the constructor received. The sandbox singleton turns that
 * id into directory paths, which are built on first use and kept in fields. Whether interception
 * is on at all is read from TTTRule, and reports are sent as an analytics event.
 */
package com.zenlanex.smart.gzlminiapp.core.app

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.tangram.TTTRule
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.base.TUNISecurityManager
import java.io.File

class TUNISecurityManagerImpl : TUNISecurityManager, Loggable {

    private val tag = Tag("TUNISecurityManager")
    /**
     * Exactly one of miniApp and miniAppInfo is set, by whichever constructor ran; the other stays
     * null.
     */
    private var miniApp: MiniApp? = null
    private var miniAppInfo: MiniAppInfo? = null

    constructor(miniApp: MiniApp) {
        this.miniApp = miniApp
    }

    constructor(miniAppInfo: MiniAppInfo) {
        this.miniAppInfo = miniAppInfo
    }

    private var cachedUserTempDir: File? = null
    private var cachedUserCacheDir: File? = null
    private var cachedUserDataDir: File? = null
    private var userRoot: String? = null

    private fun createUserCacheDir(): File? {
        val userId = obtainMiniAppId()
        return if (userId != null) {
            File(GZLSandboxMiniApp.getInstance().getUserCachePath(userId))
        } else {
            null
        }
    }

    private fun createUserDataDir(): File? {
        val userId = obtainMiniAppId()
        return if (userId != null) {
            File(GZLSandboxMiniApp.getInstance().getUserDataPath(userId))
        } else {
            null
        }
    }

    private fun createUserRoot(): String? {
        val userId = obtainMiniAppId()
        return if (userId != null) {
            GZLSandboxMiniApp.getInstance().getUserPathRoot(userId)
        } else {
            null
        }
    }

    private fun createUserTempDir(): File? {
        val userId = obtainMiniAppId()
        return if (userId != null) {
            File(GZLSandboxMiniApp.getInstance().getUserTempPath(userId))
        } else {
            null
        }
    }

    /**
     * Lazily builds and keeps the cache directory; a null result is not stored, so it is rebuilt
     * on each call until an id exists.
     */
    private fun getUserCacheDir(): File? {
        if (cachedUserCacheDir == null) {
            cachedUserCacheDir = createUserCacheDir()
        }
        return cachedUserCacheDir
    }

    private fun getUserDataDir(): File? {
        if (cachedUserDataDir == null) {
            cachedUserDataDir = createUserDataDir()
        }
        return cachedUserDataDir
    }

    private fun getUserRoot(): String? {
        return userRoot ?: createUserRoot()
    }

    private fun getUserTempDir(): File? {
        if (cachedUserTempDir == null) {
            cachedUserTempDir = createUserTempDir()
        }
        return cachedUserTempDir
    }

    private fun isUnderDir(dir: File?, path: String): Boolean {
        if (dir == null) {
            return false
        }
        return try {
            // Canonical forms resolve '..' segments and symlinks, so '/sb/tmp/../x' is compared as
            // '/sb/x' and does not match.
            val file = File(path).canonicalFile
            val dirFile = dir.canonicalFile
            // Appending the separator keeps a sibling such as '/sb/tmp2/f' out of '/sb/tmp', and
            // means the directory itself does not count as under it.
            file.path.startsWith(dirFile.path + File.separator)
        } catch (e: Exception) {
            // Canonicalisation can throw an IOException; any failure counts as not under the
            // directory.
            false
        }
    }

    /**
     * Prefers the MiniApp's id; if a MiniApp was given but its id is null, miniAppInfo is also
     * null, so the result is null.
     */
    private fun obtainMiniAppId(): String? {
        if (null != miniApp && null != miniApp?.miniAppId) {
            return miniApp?.miniAppId
        } else if (null != miniAppInfo) {
            return miniAppInfo?.miniProgramId
        }
        return null
    }

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        tag.assert_(expr, lazyMessage)
    }

    override val logTag: String get() {
        return tag.logTag
    }

    override fun interceptDangerousPath(): Boolean {
        return TTTRule.isFileSecurityEnabled
    }

    override fun isAssertEnabled(): Boolean {
        return tag.isAssertEnabled()
    }

    override fun isEnabled(level: LogType): Boolean {
        return tag.isEnabled(level)
    }

    override fun isPathDangerous(absolutePath: String): Boolean {
        // Short-circuits in temp, cache, data order, so later directories are only resolved when
        // earlier checks fail.
        val isDangerous = isUnderDir(getUserTempDir(), absolutePath) || isUnderDir(getUserCacheDir(), absolutePath) || isUnderDir(getUserDataDir(), absolutePath)
        if (!isDangerous && isEnabled(LogType.W)) {
            logW("Detected dangerous file path: $absolutePath")
        }
        return !isDangerous
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    override fun reportDangerousPath(module: String, method: String, absolutePath: String) {
        // The context id is sent as an empty string when no app id can be found; the path itself
        // is not included.
        GZLWrapper.event("fefc72acd8345eb8faaed97c6b4972f3", mapOf(
            "module" to module, // 参数1的key和value
            "method" to method, // 参数2的key和value
            "contextId" to (obtainMiniAppId() ?: ""), // 参数3的key和value
        ))
    }
}
