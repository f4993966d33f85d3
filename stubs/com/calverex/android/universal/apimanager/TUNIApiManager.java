// Stand-in for the device SDK's TUNIApiManager: the dispatcher of plugin API calls. A module is the
// plugin class of that name in the app's plugin packages (com.calverex.smart.plugin.<module in lower
// case>.<module>), made once per container; a call runs the plugin's method of that name with the
// parameters parsed from JSON into its bean and the two callbacks. A module the build lacks answers
// with an error.
package com.calverex.android.universal.apimanager;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.ThingBaseUniPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TUNIApiManager {
    private static final String PLUGIN_PACKAGE = "com.calverex.smart.plugin.";
    private static final Map<TUNIContext, Map<String, ThingBaseUniPlugin>> PLUGINS = new WeakHashMap<>();

    private TUNIApiManager() {
    }

    public static void call(TUNIContext context, String module, String method, String params,
                            ITUNIChannelCallback<?> success, ITUNIChannelCallback<?> fail) {
        ThingBaseUniPlugin plugin = plugin(context, module);
        Method m = plugin == null ? null : find(plugin.getClass(), method, true);
        if (m == null) {
            if (fail != null) {
                fail.invoke(error(module, method, "no plugin method"));
            }
            return;
        }
        try {
            Object[] args = new Object[m.getParameterCount()];
            if (args.length == 3) {
                args[0] = parse(params, m.getGenericParameterTypes()[0]);
            }
            args[args.length - 2] = success;
            args[args.length - 1] = fail;
            m.invoke(plugin, args);
        } catch (Exception e) {
            if (fail != null) {
                fail.invoke(error(module, method, String.valueOf(cause(e))));
            }
        }
    }

    /** @return the call's result, or null when no plugin answers it */
    public static String callSync(TUNIContext context, String module, String method, String params) {
        ThingBaseUniPlugin plugin = plugin(context, module);
        Method m = plugin == null ? null : find(plugin.getClass(), method, false);
        if (m == null) {
            return null;
        }
        try {
            Object result = m.getParameterCount() == 1
                    ? m.invoke(plugin, parse(params, m.getGenericParameterTypes()[0]))
                    : m.invoke(plugin);
            return result == null || result instanceof String ? (String) result : JSON.toJSONString(result);
        } catch (Exception e) {
            return error(module, method, String.valueOf(cause(e)));
        }
    }

    /** The plugins give no constants. */
    public static void getPluginConstantsWithContext(TUNIContext context, ITUNIChannelCallback<?> success,
                                                     ITUNIChannelCallback<?> fail) {
        if (success != null) {
            success.invoke("{}");
        }
    }

    public static void unRegister(TUNIContext context) {
        Map<String, ThingBaseUniPlugin> plugins;
        synchronized (PLUGINS) {
            plugins = PLUGINS.remove(context);
        }
        if (plugins != null) {
            for (ThingBaseUniPlugin plugin : plugins.values()) {
                plugin.destroy();
            }
        }
    }

    public static void onActivityResult(TUNIContext context, int requestCode, int resultCode, Intent data) {
        for (ThingBaseUniPlugin plugin : plugins(context)) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onContainerDestroy(TUNIContext context) {
        for (ThingBaseUniPlugin plugin : plugins(context)) {
            plugin.onContainerDestroy();
        }
    }

    public static void onContainerPause(TUNIContext context) {
        for (ThingBaseUniPlugin plugin : plugins(context)) {
            plugin.onContainerPause();
        }
    }

    public static void onContainerResume(TUNIContext context) {
        for (ThingBaseUniPlugin plugin : plugins(context)) {
            plugin.onContainerResume();
        }
    }

    /** Plugins here ask for no permissions of their own. */
    public static void onRequestPermissionsResult(TUNIContext context, int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }

    private static List<ThingBaseUniPlugin> plugins(TUNIContext context) {
        synchronized (PLUGINS) {
            Map<String, ThingBaseUniPlugin> plugins = PLUGINS.get(context);
            return plugins == null ? new ArrayList<>() : new ArrayList<>(plugins.values());
        }
    }

    /** The container's plugin of this module, made on its first call; null when the build has none. */
    private static ThingBaseUniPlugin plugin(TUNIContext context, String module) {
        if (context == null || module == null || module.isEmpty()) {
            return null;
        }
        synchronized (PLUGINS) {
            Map<String, ThingBaseUniPlugin> plugins = PLUGINS.get(context);
            if (plugins == null) {
                plugins = new LinkedHashMap<>();
                PLUGINS.put(context, plugins);
            }
            ThingBaseUniPlugin plugin = plugins.get(module);
            if (plugin == null) {
                try {
                    Class<?> c = Class.forName(PLUGIN_PACKAGE + module.toLowerCase() + "." + module);
                    if (!ThingBaseUniPlugin.class.isAssignableFrom(c)) {
                        return null;
                    }
                    Constructor<?> k = c.getConstructor(TUNIContext.class);
                    plugin = (ThingBaseUniPlugin) k.newInstance(context);
                    plugins.put(module, plugin);
                } catch (ReflectiveOperationException | LinkageError e) {
                    return null;
                }
            }
            return plugin;
        }
    }

    /**
     * An async method takes (success, fail) or (params, success, fail), the callbacks last; a sync
     * method takes () or (params) and returns its result.
     */
    private static Method find(Class<?> c, String name, boolean async) {
        for (Method m : c.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            int n = p.length;
            boolean callbacks = n >= 2 && p[n - 1] == ITUNIChannelCallback.class && p[n - 2] == ITUNIChannelCallback.class;
            if (async && callbacks && n <= 3) {
                return m;
            }
            if (!async && !callbacks && n <= 1 && m.getReturnType() != void.class) {
                return m;
            }
        }
        return null;
    }

    private static Object parse(String params, Type type) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        return type == String.class ? params : JSON.parseObject(params, type);
    }

    private static Throwable cause(Exception e) {
        return e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
    }

    private static String error(String module, String method, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errorCode", -1);
        result.put("errorMsg", module + "." + method + ": " + message);
        return JSON.toJSONString(result);
    }
}
