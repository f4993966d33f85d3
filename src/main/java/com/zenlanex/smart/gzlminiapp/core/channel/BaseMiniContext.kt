/*
 * Ties a mini app object to a TUNIContext, with subclasses supplying resources, the public API
 * channel, the container version, supported kits and tracking. The origin context is held in a
 * MutableContextWrapper so it can be swapped later, and getActivity looks through that wrapper.
 * Equality and hashing depend only on the concrete class and miniObj.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import com.zenlanex.smart.gzlminiapp.core.api.resource.MiniAppResourceProvider
import com.zenlanex.smart.gzlminiapp.core.api.track.TrackBridge
import com.calverex.android.universal.base.TUNIChannelType
import com.calverex.android.universal.base.TUNIContext

abstract class BaseMiniContext<T : Any>(
    base: Context?,
    val miniObj: T,
    type: TUNIChannelType?,
) : TUNIContext(base, type) {
    abstract val resourceProvider: MiniAppResourceProvider?;

    abstract val publicApiChannel: PublicApiChannel?;

    abstract val containerVersion: String;

    abstract val supportedKits: Set<String>;

    abstract val trackBridge: TrackBridge?;

    override fun setOrigin(origin: Context?) {
        // When the current context is already a wrapper, only its base is replaced; otherwise the
        // origin is wrapped in a new wrapper before going to super.
        if (context is MutableContextWrapper) {
            (context as MutableContextWrapper).baseContext = origin
        } else {
            super.setOrigin(
                MutableContextWrapper(
                    origin
                )
            )
        }
    }

    open fun restart() {}

    override fun getActivity(): Activity? {
        if (context is Activity) {
            return context as Activity
        }
        // Unwraps one level only; an Activity nested behind further wrappers yields null.
        if (context is MutableContextWrapper) {
            val baseContext = (context as MutableContextWrapper).baseContext
            if (baseContext is Activity) {
                return baseContext
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass keeps different subclasses unequal even with an equal miniObj,
        // consistent with hashCode built from miniObj alone.
        if (other == null || this.javaClass != other.javaClass) return false
        val that = other as BaseMiniContext<*>

        return this.miniObj == that.miniObj
    }

    override fun hashCode(): Int {
        return this.miniObj.hashCode()
    }
}
