package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeParams
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

class FilePathInterceptor: BaseMiniAppInterceptor(false), Loggable by Tag("FilePathInterceptor") {

    /**
     * Replacers keyed by "userId@miniAppId", filled by getFilePathReplacer and never cleared in
     * this class.
     */
    private val fileReplacer = mutableMapOf<String, FilePathReplacer>()

    override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>,
    ): Deferred<InvokeResult<Any>> {
        // File manager calls, and any call whose paths are rewritten below, are checked for
        // traversal.
        if (context.module == "TUNIFileManager" || !context.userId.isNullOrEmpty()) {
            context.params
                ?.let { detectDangerousPath(it) }
                ?.let {
                    if (isEnabled(LogType.E)) {
                        logE("Dangerous path detected: ${context.module}.${context.method}($it)")
                    }
                    // The call stops here and the chain is never proceeded, so a rejected call
                    // gets no parameter rewriting.
                    return context.createFailureDeferred(TUNIPluginError.MINIAPP_FILE_PATH_THROUGH_FAIL)
                }
        }

        val userId = context.userId
        // Without a user id no sandbox root can be chosen, so paths pass through untouched in both
        // directions.
        val replacer = if (userId.isNullOrEmpty()) {
            null
        } else {
            getFilePathReplacer(userId, context.miniAppId)
        }

        // takeIf guarantees replacer is non-null before the bound reference is taken, so the !!
        // cannot throw here.
        context.params
            ?.takeIf { replacer != null }
            ?.apply(replacer!!::toAbsolutePath)

        val deferred = chain.proceed(context)
        // The result needs mapping back only when params were rewritten; otherwise the downstream
        // deferred is returned as is.
        return if (replacer == null) {
            deferred
        } else {
            with(Deferred) {
                // The reverse mapping runs when the downstream value arrives, not at call time.
                deferred.transformValue { result, callback ->
                    callback.onValueEvaluated(replacer.toSandBoxedPath(result))
                }
            }
        }
    }

    // Returns a thingfile:// path that fails the path traversal check, if any
    private fun detectDangerousPath(params: InvokeParams<Any>): String? {
        // If several values fail the check, the last one visited is the one reported.
        var dangerousPath: String? = null
        params.visitValues(true) { _, value ->
            if (value is String && value.startsWith("thingfile://")) {
                if (!GZLFileUtils.checkPathTravel(value)) {
                    dangerousPath = value
                }
            }
            // Returning null leaves each value unchanged, so this visit only inspects.
            null
        }

        return dangerousPath
    }

    private fun getFilePathReplacer(userId: String, miniAppId: String): FilePathReplacer {
        // For example, user "u1" and mini app "m1" share key "u1@m1", so repeat calls reuse one
        // replacer and its already resolved directories.
        val governKey = "$userId@$miniAppId"
        val replacer = fileReplacer[governKey]
        return if (replacer == null) {
            val newReplacer = FilePathReplacer(userId, miniAppId)
            fileReplacer[governKey] = newReplacer
            newReplacer
        } else {
            replacer
        }
    }

    // Maps thingfile:// paths to the mini app's sandbox directories and back
    inner class FilePathReplacer(
        private val userId: String,
        private val miniAppId: String
    ) {
        /**
         * The three directories below are derived from this root, so reading any of them resolves
         * the root first.
         */
        private val rootDir by lazy {
            GZLSandboxMiniApp.getInstance().getUserPathRoot(userId, miniAppId)
        }
        private val tempDir by lazy {
            GZLSandboxMiniApp.getInstance().getUserTempPathRelative(rootDir)
        }
        private val dataDir by lazy {
            GZLSandboxMiniApp.getInstance().getUserDataPathRelative(rootDir)
        }
        private val cacheDir by lazy {
            GZLSandboxMiniApp.getInstance().getUserCachePathRelative(rootDir)
        }

        fun toAbsolutePath(params: InvokeParams<Any>) {
            params.visitValues(true) { _, value ->
                if (value !is String) {
                    null
                } else if (!value.startsWith("thingfile://")) {
                    null
                } else {
                    val newPath = when {
                        value.startsWith("thingfile://tmp") -> {
                            value.replace("thingfile://tmp", tempDir)
                        }

                        value.startsWith("thingfile://usr") -> {
                            value.replace("thingfile://usr", dataDir)
                        }

                        value.startsWith("thingfile://store") -> {
                            value.replace("thingfile://store", cacheDir)
                        }

                        else -> null
                    }

                    newPath?.also { result ->
                        "Replace sandbox path: $value -> $result".takeIf { isEnabled(LogType.D) }
                            ?.also { logD(it) }
                    }
                }
            }
        }

        fun toSandBoxedPath(result: InvokeResult<Any>): InvokeResult<Any> {
            return result.apply {
                visitValues(true) { _, value ->
                    if (value !is String) {
                        null
                    } else {
                        val newPath = when {
                            // The first matching directory wins, so branch order decides the
                            // mapping if one directory is a prefix of another.
                            value.startsWith(tempDir) -> {
                                value.replace(tempDir, "thingfile://tmp")
                            }

                            value.startsWith(dataDir) -> {
                                value.replace(dataDir, "thingfile://usr")
                            }

                            value.startsWith(cacheDir) -> {
                                value.replace(cacheDir, "thingfile://store")
                            }

                            else -> null
                        }

                        newPath?.also { result ->
                            "Replace absolute path: $value -> $result"
                                .takeIf { isEnabled(LogType.D) }
                                ?.also { logD(it) }
                        }
                    }
                }
            }
        }
    }
}
