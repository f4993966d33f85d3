package com.zenlanex.smart.gzlminiapp.script.runtime.engine

/**
 * Isolation layer that runs user script inside a V8 IIFE and mirrors lifecycle hooks to host globals.
 * 在 V8 IIFE 内执行用户脚本，并将生命周期钩子映射到宿主全局。
 */
internal fun wrapUserScriptForIsolation(script: String): String = """
        (function() {
          ${script}
          globalThis.main = typeof main === 'function' ? main : undefined;
          globalThis.dispose = typeof dispose === 'function' ? dispose : undefined;
        })();
    """.trimIndent()
