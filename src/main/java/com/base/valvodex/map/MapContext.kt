/*
 * Chooses between the Baidu and Google implementations of IMap and keeps that choice in step with
 * the shared PublicDeviceInfoModule isLoading flag. A Builder, configured through its
 * BuilderDelegate, feeds the private constructor, which binds the lifecycle to the initial map.
 * switchMap tears down the current map and replaces it with a fresh instance of the requested
 * kind.
 */
package com.base.valvodex.map

import androidx.lifecycle.Lifecycle
import com.base.valvodex.map.baidu.BaiduValvodexMap
import com.base.valvodex.map.base.IMap
import com.base.valvodex.map.google.GoogleValvodexMap
import com.base.baseus.model.PublicDeviceInfoModule

class MapContext
private constructor(
    builder: Builder,
) {

    // An explicit useBaidu wins; when it is null, the current isLoading flag decides.
    var isBaidu: Boolean = builder.delegate.useBaidu ?: PublicDeviceInfoModule.instance.isLoading

    var map: IMap = if (isBaidu) {
        BaiduValvodexMap()
    } else {
        GoogleValvodexMap()
    }

    var lifecycle: Lifecycle? = builder.delegate.lifecycle

    init {
        map.bindLifecycle(lifecycle)
        // Unless skipSync is true, the global flag is made to match the chosen provider.
        if (builder.delegate.skipSync != true) {
            if (PublicDeviceInfoModule.instance.isLoading != isBaidu) {
                PublicDeviceInfoModule.instance.isLoading = isBaidu
            }
        }
    }

    fun switchMap(isBaidu: Boolean): IMap {
        return switchMapInternal(isBaidu, false)
    }

    fun switchMapInternal(isBaidu: Boolean, onlyOnce: Boolean): IMap {
        if (!onlyOnce) {
            if (PublicDeviceInfoModule.instance.isLoading != isBaidu) {
                PublicDeviceInfoModule.instance.isLoading = isBaidu
            }
        }
        this.isBaidu = isBaidu
        // Tears down the old map's components before the replacement is created. Every branch
        // below yields a new BaiduValvodexMap exactly when isBaidu is true, and a new
        // GoogleValvodexMap otherwise.
        map.initMap()
        map = if (map is BaiduValvodexMap && !isBaidu) {
            GoogleValvodexMap()
        } else if (map is GoogleValvodexMap && isBaidu) {
            BaiduValvodexMap()
        } else {
            if (isBaidu) BaiduValvodexMap() else GoogleValvodexMap()
        }
        map.bindLifecycle(lifecycle)
        return map
    }

    class Builder constructor() {

        val delegate = BuilderDelegate(this)

        /**
         * Returns the delegate so that useBaidu and skipSync can be set and build() called on it,
         * as in newBuilder().lifecycle(l).build().
         */
        fun lifecycle(lifecycle: Lifecycle): BuilderDelegate {
            delegate.lifecycle = lifecycle
            return delegate
        }

        class BuilderDelegate constructor(builder: Builder) {

            var builder: Builder? = builder

            var useBaidu: Boolean? = null

            var skipSync: Boolean? = null

            var lifecycle: Lifecycle? = null

            fun build(): MapContext {
                return MapContext(builder!!)
            }

        }

    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }

}
