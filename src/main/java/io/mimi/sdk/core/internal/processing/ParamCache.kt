/*
 * Stores processing parameters, which are looked up and removed by their Kotlin class rather than
 * by instance.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.core.model.processing.ProcessingParameterV1
import kotlin.reflect.KClass

public interface ParamCache {
    public fun putParameter(value: ProcessingParameterV1)
    public fun getParameter(key: KClass<*>): ProcessingParameterV1?
    public fun removeParameter(value: KClass<*>)
}
