package com.zenlanex.smart.gzlminiapp.script.runtime.bridge

import com.facebook.react.bridge.ReactMethod
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 通过反射查找 `@ReactMethod` 注解方法，定位对应的 RN plugin 类。
 *
 * 候选类名为 `<prefix>.<nativeName 全小写>.<nativeName>`，
 * 只有包含 `name == methodName` 且标了 `@ReactMethod` 的方法的类才算命中。
 *
 * 线程安全：内部 [ConcurrentHashMap] 缓存。
 */
object RNClassNameResolver {
    private const val TAG = "RNClassNameResolver"

    // ReactMethod 注解的全限定名
    private const val REACT_METHOD_FQCN = "com.facebook.react.bridge.ReactMethod"

    // 默认前缀；可以通过 registerPrefix() 插入到列表头部。
    // synchronized(prefixes) 保证读/写互斥，迭代前会拷贝快照。
    private val prefixes: MutableList<String> = mutableListOf(
        "com.calverex.smart.rnplugin",
        "com.cyrifen.smart.rnplugin"
    )

    // key: "v2#<nativeName>#<method>" -> value: fully qualified class name, 或 sentinel
    private val cache = ConcurrentHashMap<String, String>()

    // Sentinel string used to cache "not found" results so we don't re-probe each call.
    private const val NEGATIVE_SENTINEL = "@@RN_FQCN_NOT_FOUND@@"

    // null = not yet probed or probe failed (see reactMethodLookupTried).
    // 用 @Volatile 保证多线程可见性 + double-checked locking 保证只探测一次。
    @Volatile
    private var reactMethodAnnotation: Class<out Annotation>? = null

    @Volatile
    private var reactMethodLookupTried = false

    /**
     * 追加一个 plugin 包名前缀，插入到列表头部。
     * 幂等：同一前缀重复注册会被忽略；空白前缀直接忽略。
     */
    fun registerPrefix(prefix: String) {
        if (prefix.isBlank()) return
        synchronized(prefixes) {
            // Newest prefix goes first, so it is probed before the defaults. A repeat registration
            // keeps the existing position.
            if (prefix !in prefixes) prefixes.add(0, prefix)
        }
    }

    /**
     * 根据 nativeName + methodName 定位对应的 @ReactMethod 方法所在的类。
     *
     * 如果 `nativeName` 本身已经是一个 FQCN（包含 `.`），直接返回它。
     *
     * @param nativeName 原生类名；为 null 或空白时返回 null。
     * @param methodName 要校验的 method 名；为 null 或空白时返回 null。
     * @return 命中的 FQCN；没探测成功时返回 null。
     */
    fun resolve(nativeName: String?, methodName: String?): String? {
        if (nativeName.isNullOrBlank() || methodName.isNullOrBlank()) return null
        // fully qualified class passed directly —— take it as-is
        if (nativeName.contains('.')) return nativeName

        // The key pairs the class name with the method, so "Foo" checked for "bar" and for "baz"
        // is probed and cached separately.
        val methodKey = "v2#${nativeName}#$methodName"
        // A cached sentinel short-circuits to null with no class loading. Prefixes registered
        // after a miss do not help that key.
        cache[methodKey]?.let { cached ->
            return cached.takeUnless { it == NEGATIVE_SENTINEL }
        }

        val annotation = ensureReactMethodAnnotation() ?: run {
            // ReactMethod annotation 在 classpath 上就找不到 → 根本无法校验，直接 fail fast。
            GZLLog.w(TAG, "ReactMethod annotation not on classpath, cannot infer $nativeName")
            // A missing annotation is also cached as a miss, so later calls with this key return
            // null at once.
            cache[methodKey] = NEGATIVE_SENTINEL
            return null
        }

        // 包名段使用 nativeName 的全小写形式
        val lowerName = nativeName.lowercase(Locale.ROOT)

        // Copy under the lock so registerPrefix can run during the slow Class.forName loop without
        // disturbing iteration.
        val snapshotPrefixes = synchronized(prefixes) { prefixes.toList() }
        for (prefix in snapshotPrefixes) {
            // Example: prefix "com.cyrifen.smart.rnplugin" and nativeName "Foo" give
            // "com.cyrifen.smart.rnplugin.foo.Foo".
            val fqcn = "$prefix.$lowerName.$nativeName"
            // An unloadable candidate falls through to the next prefix. The first prefix whose
            // class has the method wins.
            val clazz = tryLoadClass(fqcn) ?: continue
            if (findReactMethod(clazz, methodName, annotation) != null) {
                cache[methodKey] = fqcn
                GZLLog.d(TAG, "resolved $nativeName#$methodName -> $fqcn")
                return fqcn
            }
            GZLLog.d(TAG, "$fqcn loaded but @ReactMethod $methodName not found, skip")
        }

        cache[methodKey] = NEGATIVE_SENTINEL
        return null
    }

    /** Lazy probe: load @ReactMethod annotation class once; null on failure. */
    private fun ensureReactMethodAnnotation(): Class<out Annotation>? {
        reactMethodAnnotation?.let { return it }
        // Fast path without the lock. Once the flag is set, a failed probe is never retried.
        if (reactMethodLookupTried) return null
        synchronized(this) {
            reactMethodAnnotation?.let { return it }
            if (reactMethodLookupTried) return null
            // Set before loading so that a load that throws still counts as tried.
            reactMethodLookupTried = true
            val cls: Class<out Annotation>? = try {
                ReactMethod::class.java
            } catch (_: ClassNotFoundException) {
                // 运行时根本没有 react-native → annotation 缺席。
                // 把"无法探测"的事实缓存成 null，后续调用直接 fail fast。
                null
            } catch (e: Throwable) {
                GZLLog.w(TAG, "loadClass ReactMethod failed: ${e.message}")
                null
            }
            reactMethodAnnotation = cls
            return cls
        }
    }

    private fun findReactMethod(clazz: Class<*>, methodName: String, annotation: Class<out Annotation>): Method? {
        return try {
            // Class.methods covers public methods only, inherited ones included. With overloads,
            // any annotated one with the name counts.
            clazz.methods.firstOrNull { m ->
                m.name == methodName && m.isAnnotationPresent(annotation)
            }
        } catch (e: Throwable) {
            GZLLog.w(TAG, "reflect methods on ${clazz.name} failed: ${e.message}")
            null
        }
    }

    private fun tryLoadClass(fqcn: String): Class<*>? = try {
        Class.forName(fqcn)
    } catch (_: ClassNotFoundException) {
        null
    } catch (e: Throwable) {
        GZLLog.w(TAG, "loadClass($fqcn) failed: ${e.message}")
        null
    }
}
