/*
 * Exposes any object as a Payload by reading and writing its own fields through reflection, with
 * every lookup or access failure swallowed. get, set and remove resolve a field by name on the
 * object's runtime class each time. visitValues hands the object to BeanWalker, which goes depth
 * first through fields, map values, list elements and array items and offers values to a callback.
 * A non-null callback result replaces that value and the walker does not descend into it; null
 * keeps the value and recurses. One identity map is shared across the whole walk so that each
 * object is entered at most once.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import com.calverex.android.universal.apimanager.intercept.Payload
import java.lang.reflect.Field
import java.lang.reflect.Modifier

class DefaultPayload(private val originalParam: Any) : Payload<Any> {

    /**
     * Both content getters return the wrapped object unchanged, so neither can yield null.
     */
    override fun getContentOrNull(): Any = originalParam
    override fun getContentOrThrow() = originalParam
    /**
     * Removal writes null into the field; for a primitive field that write throws inside set and
     * is swallowed, so the value stays.
     */
    override fun remove(key: String) = set(key, null)

    override fun isValid() = true
    /**
     * Returns null for an unknown field, an inaccessible field and a field that really holds null,
     * and callers cannot tell these apart.
     */
    override fun get(key: String): Any? {
        return try {
            findFieldCached(key)?.get(originalParam)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A missing field or a value of the wrong type is dropped silently and leaves the object as it
     * was.
     */
    override fun set(key: String, value: Any?) {
        try {
            findFieldCached(key)?.set(originalParam, value)
        } catch (_: Exception) {
        }
    }

    /**
     * The caller's callback gets the field name and value, and its non-null result becomes the new
     * value in the object.
     */
    override fun visitValues(recursive: Boolean, visitor: (String, Any?) -> Any?) {
        BeanWalker.walk(originalParam, java.util.IdentityHashMap(), object : BeanWalker.Visitor {
            override fun visitAndReplace(
                parent: Any,
                field: Field?,
                value: Any?
            ): Any? {
                // Map values, list elements and array items arrive with an empty name, since they
                // have no field of their own.
                return visitor(field?.name ?: "", value)
            }
        })
    }

    /**
     * Resolves afresh on every call and sees only fields declared by the exact runtime class, so
     * fields inherited from a superclass give null.
     */
    private fun findFieldCached(name: String): Field? {
        return try {
            val field = originalParam.javaClass.getDeclaredField(name)
            field.isAccessible = true
            field
        } catch (e: Exception) {
            null
        }
    }

    @Keep
    class NoField {
        private var dummy = 0

        companion object {
            val placeHolder: Field = NoField::class.java.getDeclaredField("dummy")
        }
    }

    @VisibleForTesting
    object BeanWalker {

        fun walk(bean: Any, visited: MutableMap<Any, Any>, visitor: Visitor) {
            // Strings, numbers, boxed primitives and enums are leaves with no fields worth
            // walking.
            if (isPrimitiveLike(bean.javaClass)) return
            // Objects are tracked by identity so cyclic references are walked only once
            if (visited.put(bean, bean) != null) return

            // Only non-null map values are offered and keys are never visited; a read-only map
            // throws in setValue, and its old value is kept.
            if (bean is Map<*, *>) {
                for (entry in bean.entries) {
                    val v = entry.value ?: continue
                    val replacement = visitor.visitAndReplace(bean, null, v)
                    if (replacement != null) {
                        try {
                            (entry as MutableMap.MutableEntry<Any?, Any?>).setValue(replacement)
                        } catch (e: Exception) {
                        }
                    } else {
                        walk(v, visited, visitor)
                    }
                }
                return
            }

            // Inherited fields are not walked because declaredFields covers only this class.
            for (field in bean.javaClass.declaredFields) {
                if (Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                val fieldValue = try {
                    field.get(bean)
                } catch (e: Exception) {
                    null
                }
                // Unlike map values, list elements and array items, a field is offered to the
                // visitor even when its value is null.
                val replacement = visitor.visitAndReplace(bean, field, fieldValue)
                if (replacement != null) {
                    try {
                        field.set(bean, replacement)
                    } catch (E: Exception) {
                    }
                } else if (fieldValue != null) {
                    if (fieldValue is Array<*>) {
                        walkArray(fieldValue, visited, visitor)
                    } else if (fieldValue is Map<*, *>) {
                        // Values are copied into a LinkedHashMap in iteration order, and the field
                        // is reassigned only when something was replaced; for {a=x, b=y} where y
                        // becomes z, the field ends up holding {a=x, b=z}.
                        var isChanged = false
                        val map = LinkedHashMap<Any?, Any?>(fieldValue.size)
                        for ((k, v) in fieldValue) {
                            var newV = v
                            if (v != null) {
                                val mapValue = visitor.visitAndReplace(fieldValue, null, v)
                                if (mapValue != null) {
                                    newV = mapValue
                                    isChanged = true
                                } else {
                                    walk(v, visited, visitor)
                                }
                            }
                            map[k] = newV
                        }
                        if (isChanged) {
                            try {
                                field.set(bean, map)
                            } catch (E: Exception) {
                                // If the field cannot be reassigned, the replacements are written
                                // into the existing map instead.
                                try {
                                    (fieldValue as MutableMap<Any?, Any?>).putAll(map)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    } else if (fieldValue is List<*>) {
                        var isChanged = false
                        val newList = ArrayList<Any?>((fieldValue as? Collection<*>)?.size ?: 10)
                        for (element in fieldValue) {
                            var newElement = element
                            if (element != null) {
                                val elementValue =
                                    visitor.visitAndReplace(fieldValue, null, element)
                                if (elementValue != null) {
                                    newElement = elementValue
                                    isChanged = true
                                } else {
                                    walk(element, visited, visitor)
                                }
                            }
                            newList.add(newElement)
                        }
                        // Unlike the map case there is no fallback, so if the field cannot be
                        // reassigned the list keeps its old elements.
                        if (isChanged) {
                            try {
                                field.set(bean, newList)
                            } catch (E: Exception) {
                            }
                        }
                    } else if (!isPrimitiveLike(fieldValue.javaClass)) {
                        walk(fieldValue, visited, visitor)
                    }
                }
            }
        }

        /**
         * Arrays are changed in place, since replacements are written straight into their slots.
         */
        private fun <T> walkArray(array: Array<T>, visited: MutableMap<Any, Any>, visitor: Visitor) {
            for (i in array.indices) {
                val v = array[i] ?: continue
                val replace = visitor.visitAndReplace(array, null, v)
                if (replace != null) {
                    array[i] = replace as T
                } else {
                    walk(v, visited, visitor)
                }
            }
        }

        /**
         * Integer, Long, Double and the other Number subclasses all pass the isAssignableFrom
         * check.
         */
        private fun isPrimitiveLike(type: Class<*>): Boolean {
            return type.isPrimitive
                    || type == String::class.java
                    || Number::class.java.isAssignableFrom(type)
                    || Boolean::class.javaObjectType == type
                    || Char::class.javaObjectType == type
                    || type.isEnum
        }

        /**
         * parent is the object holding the value; field is null for map values, list elements and
         * array items.
         */
        interface Visitor {
            fun visitAndReplace(parent: Any, field: Field?, value: Any?): Any?
        }
    }
}
