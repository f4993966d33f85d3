/*
 * Supplies the default languages for LanguageConfigContent's parameters.
 */
@file:JvmName("OutMessageKt")

package com.base.module_common.ws.model

const val DEFAULT_SOURCE_LANGUAGE = "lang_zh_CN"

const val DEFAULT_TARGET_LANGUAGE = ""
