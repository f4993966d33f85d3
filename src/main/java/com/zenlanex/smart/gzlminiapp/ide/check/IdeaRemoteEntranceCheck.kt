/*
 * Opens a mini app from a remote IDE by chaining checks in order: token, connect, version compare,
 * resource, package, preload, base i18n, language and finally open. Each onCheck builds a new
 * chain, but resourceCheck is one lazy instance reused across calls, so hotReloadSkipConnect can
 * hand a package to it directly.
 */
package com.zenlanex.smart.gzlminiapp.ide.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.ContainerBaseI18NCheck
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.PreloadCheck
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDEMiniAppPackageBean

class IdeaRemoteEntranceCheck(
    private var token: String?,
    private var needToken: Boolean
) : IDEBaseEntranceCheck() {

    private var entranceCheck: IdeaTokenCheck? =null
    private val resourceCheck: IdeaMiniAppResourceCheck by lazy {
        IdeaMiniAppResourceCheck()
    }

    /**
     * Passes a package straight to the shared resource check, bypassing the token, connect and
     * version steps; this creates the lazy instance if it does not exist yet.
     */
    fun hotReloadSkipConnect(result: GZLIDEMiniAppPackageBean?) {
        resourceCheck.onSuccess(result)
    }

    override fun onCheck(builder: CheckBuilder?,callback: IGZLResultCallback<GZLCheckResult<Any>>?): CheckAction {
         // A null token becomes an empty string for both the token check and the connect check.
         val check = IdeaTokenCheck(
            token ?: "",
            needToken
        )
        this.entranceCheck = check
        // The chain order matters, because each check hands off to the next one set here.
        entranceCheck!!.setNextCheck(IdeaConnectCheck(token?:""))
            .setNextCheck(IdeaVersionCompareCheck()).setNextCheck(resourceCheck)
            .setNextCheck(IdeaFunctionalMiniAppPackageCheck()).setNextCheck(PreloadCheck())
            .setNextCheck(ContainerBaseI18NCheck())
            .setNextCheck(IdeaRemoteLangCheck())
            .setNextCheck(IDEOpenMiniAppRemoteCheck())
        return entranceCheck!!.checkEntrance(builder,callback)
    }

}
