/*
 * Checks that this app can host the project served by the IDE, as one asynchronous step of the
 * entrance check chain. onCheck asks the IDE for its basic parameters over JSON-RPC and returns
 * WAITING. onSuccess then compares each kit version the IDE reports against the locally bundled
 * kit versions, and after that compares the IDE's JS SDK version against the downloaded framework.
 * Only when both pass does it call toNextCheck; any failure goes to the saved callback instead.
 * While the framework is still downloading, the final decision moves into a download callback
 * registered in compareFramework.
 */
package com.zenlanex.smart.gzlminiapp.ide.check

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.atop.T_Y_Replace
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.ide.VersionNumberComparator
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDEBasicParamsBean
import com.zenlanex.smart.gzlminiapp.ide.callback.IGZLRPCCallback
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2
import java.util.HashMap
import java.util.LinkedHashMap

class IdeaVersionCompareCheck : IDEBaseEntranceCheck(), IGZLRPCCallback<GZLIDEBasicParamsBean> {
    /**
     * Saved in onCheck for the RPC and download callbacks, which finish the check after onCheck
     * has returned.
     */
    private var callback: IGZLResultCallback<GZLCheckResult<Any>>? = null
    private var builder: BaseEntranceCheck.CheckBuilder? = null

    companion object {
        private const val TAG = "IdeaVersionCompareCheck"
    }

    override fun onCheck(
        builder: BaseEntranceCheck.CheckBuilder?,
        callback: IGZLResultCallback<GZLCheckResult<Any>>?
    ): CheckAction {
        GZLLog.i(IDEConstants.TAG_IDE + " $TAG", " start IdeaVersionCompareCheck...")
        this.callback = callback
        this.builder = builder
        JsonRPC2.sendGetBasicParams(this)
        return CheckAction.WAITING
    }

    override fun onSuccess(result: GZLIDEBasicParamsBean?) {
        if (result != null) {
            // Set before any comparison, so the widget flag stays on the builder even when a later
            // comparison fails.
            builder?.widgetDebug = result.isWidget
            // A null kit map is treated as empty, which passes.
            val compareKitResult = compareKitVersion(result.kits ?: mapOf())
            if (!compareKitResult.isSuccess) {
                GZLLog.w(IDEConstants.TAG_IDE + " $TAG", " KIT compare error")
                callback?.callback(compareKitResult)
                return
            }
            val compareFrameworkResult = compareFramework(result.jssdkVersion ?: "")
            // data == true marks a framework download still in progress. The chain waits, and the
            // callback registered in compareFramework compares the version once the download ends.
            if (compareFrameworkResult.data == true && !compareFrameworkResult.isSuccess) {
                return
            }
            if (compareFrameworkResult.isSuccess) {
                GZLLog.d(IDEConstants.TAG_IDE + " $TAG", "rpc onSuccess")
                toNextCheck(builder,callback)
            } else {
                GZLLog.w(IDEConstants.TAG_IDE + " $TAG", "framework compare error")
                // Reached for an empty SDK version, a failed download, an empty installed version
                // or a version mismatch. Only the error message is carried over.
                callback?.callback(GZLCheckResult(compareFrameworkResult.isSuccess, compareFrameworkResult.errorMessage))
            }

        } else {
            callback?.callback(GZLCheckResult(false, "10001", "get basic params fail"))
        }
    }

    private fun compareFramework(targetVersion: String, curVersion: String): Boolean {
        // A result of 0 or more (installed version not older than the target) counts as a match.
        // Any other value fails.
        return VersionNumberComparator.compareNpmVersion(curVersion, targetVersion) >= 0
    }

    private fun compareFramework(jssdkFrameworkVersion: String): GZLCheckResult<Boolean> {
        if (jssdkFrameworkVersion.isEmpty()) {
            return GZLCheckResult(false, "10001", "get jssdk version fail")
        }
        // Status 2 compares at once and -1 fails at once. Any other status registers a callback
        // and waits.
        when (GZLFrameworkManager.getDownloadStatus()) {
            2 -> {
                val frameworkVersion = GZLFrameworkManager.getFrameworkVersion() ?: ""
                if (frameworkVersion.isEmpty()) {
                    return GZLCheckResult(false, "10001", "jssdk version is empty")
                }
                val compareFramework = compareFramework(jssdkFrameworkVersion, frameworkVersion)
                return GZLCheckResult(compareFramework, "10001", "jssdk version not match")
            }
            -1 -> {
                return GZLCheckResult(false, "10001", "jssdk download failed")
            }
            else -> {
                // The callback repeats the status-2 checks itself and then either advances the
                // chain or reports through the saved callback, because onSuccess has already
                // returned by then.
                GZLFrameworkManager.addDownloadCallback {
                    if (it?.isSuccess == true) {
                        val frameworkVersion = GZLFrameworkManager.getFrameworkVersion() ?: ""
                        if (frameworkVersion.isEmpty()) {
                            callback?.callback(GZLCheckResult<Any>(false, "10001", "jssdk version is empty"))
                        } else if (compareFramework(jssdkFrameworkVersion, frameworkVersion)) {
                            toNextCheck(builder, callback)
                        } else {
                            callback?.callback(GZLCheckResult<Any>(false, "10001", "jssdk version not match"))
                        }
                    } else {
                        // A failed download forwards its own error code and message. isSuccess is
                        // false in every case that reaches this branch.
                        callback?.callback(GZLCheckResult<Any>(it?.isSuccess == true, it?.errorCode, it?.errorMessage))
                    }
                }
                return GZLCheckResult(false, true)
            }
        }
    }

    /**
     * An RPC failure ends the chain with code 10001 and the RPC's message.
     */
    override fun onFail(msg: String) {
        GZLLog.e(IDEConstants.TAG_IDE, msg)
        callback?.callback(GZLCheckResult<Any>(false, "10001", msg))
    }

    private fun compareKitVersion(kits: Map<String, String>): GZLCheckResult<Any> {
        val cbtGroupKits = GZLMiniAppVersion.getCBTGroupVersion().toMutableMap()
        //统一 kit 名称：去掉 "-" 并转为小写后再比较
        var targetCBTKits = HashMap<String, String>()
        for ((key, value) in cbtGroupKits) {
            targetCBTKits[key.replace("-", "").lowercase()] = value
        }
        val server = LinkedHashMap<String, String>()
        server.putAll(kits)
        // These two server entries are left out of the comparison.
        server.remove(T_Y_Replace.T_Y() + "Kit")
        server.remove(T_Y_Replace.t_y() + "-kit")
        run server@{
            // forEach is inline, so each return below leaves compareKitVersion at the first
            // failing kit, and later kits are not checked.
            server.forEach { (key, value) ->
                var targetValue = targetCBTKits[key.replace("-", "").lowercase()]
                try {

                    // A result of -1 means the local version is older than the server's, for
                    // example local 1.2.0 against server 1.3.0. An equal or newer local version
                    // passes.
                    if (VersionNumberComparator.compareNpmVersion(targetValue, value) == -1) {
                        val msg =
                            String.format(
                                GZLMiniAppUtil.getAppContext().resources.getString(R.string.gzl_ide_kit_match_error),
                                key, value
                            )
                        GZLLog.e(IDEConstants.TAG_IDE, msg)
                        return GZLCheckResult<Any>(false, msg)
                    }
                } catch (e: Exception) {
                    val msg =
                        String.format(
                            GZLMiniAppUtil.getAppContext().resources.getString(R.string.gzl_ide_kit_match_error),
                            key, value
                        )
                    GZLLog.e(IDEConstants.TAG_IDE, msg)
                    return GZLCheckResult<Any>(false, msg)
                }

            }
        }
        // Reached only when no server kit fails, including when the map is empty.
        return GZLCheckResult<Any>(true)
    }
}
