/*
 * Sets out a logging contract and inline helpers that build a message only when its level is
 * enabled. Tag works out its tag once: parse expands the placeholders, and combine puts the
 * parent's tag in front. ParsableTag supplies the output and the level checks.
 */
package com.zenlanex.smart.gzlminiapp.core.api.utils

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

/**
 * A class that writes log lines under its own tag, each level gated by [isEnabled].
 */
interface Loggable {
    val logTag: String

    fun isAssertEnabled(): Boolean

    fun assert_(expr: Boolean, lazyMessage: () -> String)

    fun isEnabled(level: LogType): Boolean

    fun logD(message: String)

    fun logE(message: String)

    fun logE(ex: Exception, message: String)

    fun logI(message: String)

    fun logV(message: String)

    fun logW(message: String)
}

/**
 * A tag written as an expression: "#{id}" stands for the identity hash, and a parent's tag goes
 * before it ("Parent>Child").
 */
class Tag @JvmOverloads constructor(
    private val tagExpr: String,
    private val parent: Loggable? = null
) : ParsableTag() {
    /**
     * Computed on first use, so the parent's tag is read only then and not at construction.
     */
    override val logTag: String by lazy {
        if (parent != null) combine(this, tagExpr, parent) else parse(this, tagExpr)
    }
}

/**
 * Each lambda helper checks isEnabled before calling the lambda, so a disabled level builds no
 * string.
 */
internal inline fun Loggable.logE(lazyMessage: () -> String) {
    if (isEnabled(LogType.E))
        logE(lazyMessage())
}

internal inline fun Loggable.logE(ex: Exception, lazyMessage: () -> String) {
    if (isEnabled(LogType.E))
        logE(ex, lazyMessage())
}

private inline fun combine( loggable: Loggable, tagExpr: String, parent: Loggable): String {
    return "${parent.logTag}>${parse(loggable, tagExpr)}"
}

internal inline fun Loggable.logD(lazyMessage: () -> String) {
    if (isEnabled(LogType.D))
        logD(lazyMessage())
}

internal inline fun Loggable.logI(lazyMessage: () -> String) {
    if (isEnabled(LogType.I))
        logI(lazyMessage())
}

internal inline fun Loggable.logV(lazyMessage: () -> String) {
    if (isEnabled(LogType.V))
        logV(lazyMessage())
}

internal inline fun Loggable.logW(lazyMessage: () -> String) {
    if (isEnabled(LogType.W))
        logW(lazyMessage())
}

/**
 * Replaces each #{id} with the loggable's identity hash and leaves any other #{word} key
 * unchanged; for example "Page#{id}" with a hash of 12345 becomes "Page12345".
 */
internal inline fun parse(loggable: Loggable, tag: String): String {
    var correctTag = tag
    var startIndex = 0
    do {
        val find = Regex("#\\{\\w+\\}").find(correctTag, startIndex)
        val groupOne = find?.groups?.get(0)
        val targetKey = groupOne?.value?.substring(2, groupOne.value.length - 1)
        val replaceStr = when(targetKey) {
            "id" -> System.identityHashCode(loggable).toString().also {
                correctTag = correctTag.replaceRange(groupOne!!.range, it).toString()
            }
            else -> null
        }
        // Resumes after the inserted text: in that example the match spans 4..8 and both texts are
        // 5 long, so 8+5-5+1 = 9; with no match the loop ends.
        startIndex =
            if (replaceStr != null) (groupOne!!.range.last + replaceStr.length - groupOne.value.length + 1)
            else (groupOne?.range?.last?.plus(1) ?: startIndex)
    } while (find != null)
    return correctTag
}
