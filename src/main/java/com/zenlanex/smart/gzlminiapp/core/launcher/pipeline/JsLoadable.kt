package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript

/**
 * A script the JS pipeline loads once, named by its tag; the script is null when it can't be had.
 */
interface JsLoadable {
    val tag: String

    val script: JsScript?
}
