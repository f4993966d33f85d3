/*
 * Calls action with the name and current value of each Kotlin property on the bean's runtime
 * class, read through kotlin-reflect, and skips members that are not properties, such as
 * functions.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import kotlin.reflect.KCallable
import kotlin.reflect.KProperty1

object Introspector {
    fun iterateProperties(bean: Any, action: (name: String, propertyValue: Any?) -> Unit) {
        val members: Collection<KCallable<*>> = bean::class.members;
        members.filter { m  -> m is KProperty1<*, *> }
            .mapNotNull { m  -> m as KProperty1<Any, *> }
            .forEach { m  ->
                val name = m.name;
                val value = m.get(bean);
                action(name, value);
        }
    }
}
