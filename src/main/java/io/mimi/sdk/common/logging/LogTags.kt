package io.mimi.sdk.common.logging

/**
 * Log tag of an object: its class's simple name, or the outer name for an anonymous class.
 */
public fun logTagOf(owner: Any): String =
    owner::class.java.simpleName.ifEmpty { owner::class.java.name.substringAfterLast('.') }

public fun Any.logTag(): String = logTagOf(this)

@JvmName("logTagOfReceiver")
public fun Any.logTagOf(): String = logTagOf(this)

public fun Any.createLogTag(): String = logTagOf(this)

public fun Any.loggingTag(): String = logTagOf(this)

public fun tag(owner: Any): String = logTagOf(owner)

public fun tagFor(owner: Any): String = logTagOf(owner)

public inline fun <reified T : Any> mimiLogTag(): String = T::class.java.simpleName

/**
 * A toString for objects and sealed subtypes: the class name with its enclosing classes, e.g.
 * "Recommendation.None". It never calls toString, so toString may be defined through it.
 */
public fun toLogString(value: Any): String =
    value::class.java.name.substringAfterLast('.').replace('$', '.')

@JvmName("toLogStringOfReceiver")
public fun Any.toLogString(): String = toLogString(this)

public fun objectToString(value: Any): String = toLogString(value)
