/*
 * Property delegate that holds its value through a WeakReference, so reads return null once the
 * object is collected; assigning null clears it.
 */
package io.mimi.sdk.ux.util

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

internal class WeakRef<T: Any> (initial: T? = null) {

    private var reference: WeakReference<T>? = initial?.run { WeakReference(this) }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference?.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = value?.run { WeakReference(this) }
    }

}
