package com.zenlanex.smart.gzlminiapp.core.functional

import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.core.app.FunctionResultBean
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult

/** Bus channels of function apps: scripts injected, package downloaded, language texts loaded. */
interface EventDefineOfGZLInnerFunctionalEvent {
    fun functionalJSInject(): ThingLiveBus.Channel<GZLCheckResult<FunctionResultBean>>

    fun functionalDownload(): ThingLiveBus.Channel<GZLCheckResult<FunctionResultBean>>

    fun functionI18nResult(): ThingLiveBus.Channel<GZLCheckResult<FunctionResultBean>>
}
