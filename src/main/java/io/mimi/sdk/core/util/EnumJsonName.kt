package io.mimi.sdk.core.util

import com.squareup.moshi.Json

/**
 * Returns the custom JSON name of this enum value if it is annotated with [Json]; otherwise it returns its name.
 */
internal val <E : Enum<*>> E.jsonName: String get() {
    // Enum constants are static fields, so the constant's name finds its field.
    return declaringJavaClass.getDeclaredField(name).getAnnotation(Json::class.java)?.name ?: name
}
