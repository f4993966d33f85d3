package com.zenlanex.smart.gzlminiapp.core.difflayer

import android.view.View
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.ThingPluginResult
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.IDiffLayerContainer
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.IDiffLayerViewCreateCallback
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.bean.InvokeParams
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext

/**
 * A native view that a mini app page places under its web view (the diff layer): made by
 * [DiffLayerViewLoader] for a component type, created with the page's data, changed and called
 * by the page's script, and destroyed with the page.
 */
abstract class DiffLayerNativeView(
    val type: Int,
    val pageId: String?,
    val viewId: String,
    val context: MiniAppContext?,
) : IDiffLayerContainer {
    /** The view once created. */
    var view: View? = null
        protected set

    /** Makes the view from the page's data and tells the callback whether it worked. */
    abstract fun createView(data: Map<String, Any>, callback: IDiffLayerViewCreateCallback)

    /** The page changed the view's properties. */
    open fun changeView(miniApp: MiniApp, nativeApi: Map<String, Any?>) {}

    /** A method of the view called by the page's script. */
    open fun invoke(
        params: InvokeParams,
        success: ITUNIChannelCallback<ThingPluginResult<in Any>>?,
        fail: ITUNIChannelCallback<ThingPluginResult<in Any>>?,
    ) {}

    /** The page's orientation changed ("portrait" or "landscape"). */
    open fun onOrientationChange(orientation: String?) {}

    override fun setEnabledForDiffLayer(isEnabled: Boolean) {
        view?.isEnabled = isEnabled
    }

    open fun destroy() {
        view = null
    }
}
