package com.zenlanex.smart.gzlminiapp.core.app

/** Which function app (by its key) a function app event is about. */
data class FunctionResultBean(val functionKey: String?)
