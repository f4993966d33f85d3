package com.calverex.smart.plugin.tunibasicmanager.utils

import android.content.Context
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.smart.plugin.tunibasicmanager.bean.kit.KitInfoBean
import com.calverex.smart.plugin.tunibasicmanager.bean.kit.PluginInfoBean
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import java.util.concurrent.ConcurrentHashMap

/**
 * What canIUse answers from. The kits are the container's kit group (its name and version); a
 * plugin is the class the uni API dispatcher makes for a module name
 * (com.calverex.smart.plugin.<module in lower case>.<module>), its methods are the class's public
 * methods, and a parameter is a field of the method's parameter bean.
 */
object CanIUseDataManager {
    private const val PLUGIN_PACKAGE = "com.calverex.smart.plugin."

    fun getKitInfo(context: Context?): Pair<ArrayList<PluginInfoBean>, ConcurrentHashMap<String, KitInfoBean>> {
        val kits = ConcurrentHashMap<String, KitInfoBean>()
        runCatching { GZLMiniAppVersion.getCBTGroupVersion() }.getOrNull()?.forEach { (name, version) ->
            if (name != null) kits[name] = KitInfoBean(name, version)
        }
        return Pair(ArrayList(), kits)
    }

    /**
     * [name] is the plugin a task matched, and [schema] then starts at the method or event; with no
     * match [schema] starts at the module name, which must be one of [pluginNames] when a kit names
     * its plugins.
     */
    fun canUseFunction(context: Context?, schema: List<String>, name: String, pluginNames: List<String>): Boolean {
        if (schema.isEmpty()) return name.isNotEmpty()
        val module = name.ifEmpty { schema[0] }
        if (name.isEmpty() && pluginNames.isNotEmpty() && module !in pluginNames) return false
        val plugin = pluginClass(module) ?: return false
        val rest = if (name.isEmpty()) schema.drop(1) else schema
        if (rest.isEmpty()) return true
        val methods = plugin.methods.filter { it.name == rest[0] }
        if (methods.isEmpty()) return false
        if (rest.size == 1) return true
        // The first parameter of a method that takes one before its callbacks is its bean.
        return methods.any { m ->
            var type: Class<*>? = m.parameterTypes.firstOrNull()?.takeIf { it != ITUNIChannelCallback::class.java }
            for (field in rest.drop(1)) {
                type = type?.let { t -> fieldOf(t, field)?.type }
            }
            type != null
        }
    }

    private fun pluginClass(module: String): Class<*>? = try {
        Class.forName(PLUGIN_PACKAGE + module.lowercase() + "." + module)
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: LinkageError) {
        null
    }

    private fun fieldOf(type: Class<*>, name: String): java.lang.reflect.Field? {
        var c: Class<*>? = type
        while (c != null && c != Any::class.java) {
            c.declaredFields.firstOrNull { it.name == name }?.let { return it }
            c = c.superclass
        }
        return null
    }
}
