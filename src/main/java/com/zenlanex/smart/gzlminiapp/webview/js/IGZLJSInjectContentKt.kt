@file:JvmName("IGZLJSInjectContentKt")

package com.zenlanex.smart.gzlminiapp.webview.js

/**
 * 将字符串封装成变量的形式
 * ${name}
 */
internal fun String.replaceChar(): String = "\${$this}"
