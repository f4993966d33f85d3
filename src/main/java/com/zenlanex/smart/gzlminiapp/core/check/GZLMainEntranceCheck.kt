package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback

/**
 * The default entrance check of opening a mini app: resolves the entry code, takes preview and
 * developer versions into account, starts from a preloaded app, makes sure the framework and the
 * container's texts are there, then fetches the app's texts and package; the callback hears the
 * result.
 */
class GZLMainEntranceCheck : BaseEntranceCheck() {
    override fun onCheck(builder: CheckBuilder?, callback: IGZLResultCallback<GZLCheckResult<*>>?): CheckAction {
        val first = CodeConfigCheck()
        first.setNextCheck(PreviewDevelopCheck())
            .setNextCheck(PreloadCheck())
            .setNextCheck(MiniAppFrameworkCheck())
            .setNextCheck(ContainerBaseI18NCheck())
            .setNextCheck(ParallelI18nAndPackageCheck())
        return first.checkEntrance(builder, callback)
    }
}
