/*
 * Turns arbitrary JVM values into plain trees of primitives, lists and maps before
 * V8ObjectUtils.getV8Result builds the JavaScript value. normalizeInternal dispatches by type:
 * BigDecimal becomes a double, strings, booleans, chars, other numbers and enums pass through,
 * arrays and collections become lists, maps become maps, and any other object becomes a map of its
 * public fields and bean getters. One identity set per normalize call holds the objects on the
 * current recursion path. A value met again on that path returns SKIP_VALUE, and its parent drops
 * that element or entry instead of recursing forever.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.utils.V8ObjectUtils
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.util.Collections
import java.util.IdentityHashMap

object V8ObjectConverter {

    @JvmStatic
    fun createJsObjectInternal(v8: V8, result: Any): Any {
        // 转换成符合 V8 的对象，避免对象出现自循环等问题
        val normalize = normalize(result)
        // The value passed on holds no cycles; repeated but non-cyclic references appear as
        // separate copies.
        return V8ObjectUtils.getV8Result(v8, normalize)
    }

    fun normalize(value: Any): Any {
        // Each call starts with an empty path set, so separate calls share no state.
        return normalizeInternal(value, createVisitingSet())
    }

    private fun normalizeInternal(value: Any, visiting: MutableSet<Any>): Any {
        // The conversion can lose precision: a BigDecimal with more digits than a double holds is
        // rounded.
        if (value is BigDecimal) {
            // BigDecimal 转为 double 传给 V8
            return value.toDouble()
        }

        // Enum constants are returned as-is and left for getV8Result to handle.
        if (isPrimitive(value) || isEnum(value)) {
            return value
        }

        // A value already on the current path is a cycle and is skipped.
        if (visiting.contains(value)) {
            return SKIP_VALUE
        }

        // Arrays are tested before Collection because a Java array does not implement it.
        if (value.javaClass.isArray) {
            return normalizeArray(value, visiting)
        }

        if (value is Collection<*>) {
            // Null items stay as null, while skipped items are removed, so the list can shrink: a
            // list holding "a" and itself becomes a one-item list.
            return normalizeContainer(value, visiting) {
                val result = mutableListOf<Any?>()
                value.forEach { item ->
                    if (item == null) {
                        result.add(null)
                    } else {
                        val normalizedItem = normalizeInternal(item, visiting)
                        if (normalizedItem !== SKIP_VALUE) {
                            result.add(normalizedItem)
                        }
                    }
                }
                result
            }
        }

        if (value is Map<*, *>) {
            return normalizeContainer(value, visiting) {
                // Keys are copied unchanged; only values are normalized.
                val result = mutableMapOf<Any?, Any?>()
                value.forEach { entry ->
                    val key = entry.key
                    if (entry.value == null) {
                        result[key] = null
                    } else {
                        val normalizedValue = normalizeInternal(entry.value!!, visiting)
                        if (normalizedValue !== SKIP_VALUE) {
                            result[key] = normalizedValue
                        }
                    }
                }
                result
            }
        }

        return normalizeObject(value, visiting)
    }

    private fun normalizeArray(value: Any, visiting: MutableSet<Any>): List<Any?> {
        return normalizeContainer(value, visiting) {
            // Reflective access covers primitive arrays too, boxing each element as it is read.
            val itemCount = java.lang.reflect.Array.getLength(value)
            val result = mutableListOf<Any?>()
            for (i in 0 until itemCount) {
                val item = java.lang.reflect.Array.get(value, i)
                if (item == null) {
                    result.add(null)
                } else {
                    val normalizedItem = normalizeInternal(item, visiting)
                    if (normalizedItem !== SKIP_VALUE) {
                        result.add(normalizedItem)
                    }
                }
            }
            result
        }
    }

    private fun normalizeObject(value: Any, visiting: MutableSet<Any>): Map<String, Any?> {
        return normalizeContainer(value, visiting) {
            val result = mutableMapOf<String, Any?>()
            val clazz = value.javaClass

            // declaredFields covers only this class, not its superclasses, and unlike the getter
            // loop below, a failure in field.get is not caught.
            clazz.declaredFields.forEach { field ->
                if (Modifier.isPublic(field.modifiers)) {
                    val rawValue = field.get(value)
                    if (rawValue == null) {
                        result[field.name] = null
                    } else {
                        val normalizedValue = normalizeInternal(rawValue, visiting)
                        if (normalizedValue !== SKIP_VALUE) {
                            result[field.name] = normalizedValue
                        }
                    }
                }
            }

            // methods includes inherited public methods, and because this loop runs after the
            // field loop, a getter whose name matches a public field overwrites that field's
            // entry.
            clazz.methods.forEach { method ->
                try {
                    // A getter that throws is caught below, so its property is simply left out of
                    // the map.
                    val propertyName = getBeanPropertyName(method) ?: return@forEach
                    val rawValue = method.invoke(value)
                    if (rawValue == null) {
                        result[propertyName] = null
                    } else {
                        val normalizedValue = normalizeInternal(rawValue, visiting)
                        if (normalizedValue !== SKIP_VALUE) {
                            result[propertyName] = normalizedValue
                        }
                    }
                } catch (_: Exception) {
                    // 这里不抛出异常。
                }
            }

            result
        }
    }

    private fun getBeanPropertyName(method: Method): String? {
        // Only public, non-static, no-argument methods that return a value can be bean getters.
        if (!Modifier.isPublic(method.modifiers) ||
            Modifier.isStatic(method.modifiers) ||
            method.parameterTypes.isNotEmpty() ||
            method.returnType == Void.TYPE
        ) {
            return null
        }

        val methodName = method.name
        // getClass is excluded so every object does not gain a class entry; getUserId maps to
        // userId.
        if (methodName.startsWith("get") && methodName.length > 3 && methodName != "getClass") {
            return decapitalizeBeanProperty(methodName.substring(3))
        }

        // The is prefix counts only for boolean or Boolean returns; isReady returning String is
        // ignored.
        if (methodName.startsWith("is") && methodName.length > 2 &&
            (method.returnType == Boolean::class.javaPrimitiveType ||
                method.returnType == Boolean::class.javaObjectType)
        ) {
            return decapitalizeBeanProperty(methodName.substring(2))
        }

        return null
    }

    private fun decapitalizeBeanProperty(propertyName: String): String {
        if (propertyName.isEmpty()) {
            return propertyName
        }

        // A name that starts with two capitals is kept whole: URL stays URL, while Name becomes
        // name.
        if (propertyName.length > 1 && Character.isUpperCase(propertyName[0]) && Character.isUpperCase(propertyName[1])) {
            return propertyName
        }

        return propertyName[0].lowercaseChar() + propertyName.substring(1)
    }

    private fun createVisitingSet(): MutableSet<Any> {
        // Identity comparison means two distinct objects that are equal by equals are not mistaken
        // for a cycle.
        return Collections.newSetFromMap(IdentityHashMap())
    }

    private fun isPrimitive(value: Any): Boolean {
        // BigDecimal is excluded here so that only the earlier branch in normalizeInternal
        // converts it.
        return value is String || value is Boolean || value is Char || (value is Number && value !is BigDecimal)
    }

    private fun isEnum(value: Any): Boolean {
        return value.javaClass.isEnum
    }

    private fun <T> normalizeContainer(value: Any, visiting: MutableSet<Any>, block: () -> T): T {
        // The set holds only the objects on the current path, removed in finally. A shared object
        // is converted each time it appears; normalizeInternal skips a true cycle before this.
        visiting.add(value)
        // The finally block removes the value even if the block throws, so a failure cannot leave
        // it marked as on the path.
        return try {
            block()
        } finally {
            visiting.remove(value)
        }
    }

    /** Marker for values skipped during normalization because they are already being visited */
    object SKIP_VALUE

}
