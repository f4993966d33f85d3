package com.zenlanex.smart.gzlminiapp.core.api.js_engine

/**
 * The engine a mini app's service script runs on; NONE before one is created.
 */
enum class JSEngineType(val code: Int) {
    NONE(0), J2V8(1), WrapperV8(2), IDE(3)
}
