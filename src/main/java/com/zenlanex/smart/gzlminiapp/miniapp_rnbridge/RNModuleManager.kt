package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import com.facebook.react.bridge.BaseJavaModule
import com.calverex.android.universal.base.TUNIContext
import java.util.WeakHashMap

/**
 * The RN module instances of each mini-app plugin context, by module name: modules with the same
 * name in the same context are one instance.
 */
class RNModuleManager private constructor() {

    private val modules = WeakHashMap<TUNIContext, MutableMap<String, BaseJavaModule>>()

    /** Whether modules were already made for this context. */
    @Synchronized
    fun hasSameMiniAppBefore(context: TUNIContext): Boolean = modules.containsKey(context)

    @Synchronized
    fun add(context: TUNIContext, module: BaseJavaModule) {
        modules.getOrPut(context) { HashMap() }[module.name] = module
    }

    @Synchronized
    fun hasAdded(context: TUNIContext, moduleName: String): Boolean =
        modules[context]?.containsKey(moduleName) == true

    @Synchronized
    fun getModule(context: TUNIContext?, moduleName: String): BaseJavaModule? =
        context?.let { modules[it]?.get(moduleName) }

    companion object {
        private val INSTANCE = RNModuleManager()

        @JvmStatic
        fun getInstance(): RNModuleManager = INSTANCE
    }
}
