/*
 * Builds identity strings for home cards and parses JSON without throwing.
 */
@file:JvmName("ExtKt")

package com.calverex.smart.home.adv.api

import com.alibaba.fastjson.JSON
import com.calverex.smart.home.adv.api.ui.HomeCardData

fun HomeCardData.key() = "${cardType}_${cardStyle}_${cardContentId ?: ""}"

fun HomeCardData.key2() = "${cardId}_${cardType}_${cardStyle}_${cardContentId ?: ""}"

/**
 * Any parse failure, such as malformed text, yields null instead of an exception.
 */
inline fun <reified T> String.safeParseObject(): T? {
    return try {
        return JSON.parseObject(this, T::class.java)
    } catch (e: Exception) {
        null
    }
}
