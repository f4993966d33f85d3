package com.zenlanex.smart.gzlminiapp.core.api.js_engine

/**
 * The engine a mini app's service script runs on; NONE before one is created.
 */
enum class JSEngineType {
    NONE, J2V8, WrapperV8, IDE
}
