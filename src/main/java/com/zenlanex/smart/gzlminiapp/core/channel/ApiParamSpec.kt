/*
 * Turns an incoming API parameter into an instance of the Java class named by its className field,
 * built from its data field. The input is either a JSON string or a V8 object. The companion from
 * picks the subclass by input type. Each subclass implements resolveOnce, and the base class runs
 * it at most once through a lazy property, caching the success or failure. The V8 path walks the
 * V8 tree into plain maps and lists, then lets fastjson map them onto the class; the JSON path
 * hands the data text to fastjson directly.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cyrifen.smart.v8.V8Array
import com.cyrifen.smart.v8.V8Object
import kotlin.math.floor

sealed class ApiParamSpec {
    /**
     * The lazy property holds the Result itself, so a stored failure is rethrown by every later
     * resolveOrThrow instead of converting again.
     */
    private val resolvedParams: Result<Any?> by lazy {
        resolveOnce()
    }

    abstract fun resolveOnce(): Result<Any?>

    /**
     * Swallows any exception from the cached Result and returns null, so a resolved null and a
     * failure look the same to callers.
     */
    fun resolveOrNull(): Any? = try {
        resolveOrThrow()
    } catch (e: Exception) {
        null
    }

    fun resolveOrThrow(): Any? = resolvedParams.getOrThrow()

    // --- V8Object 实现 ---
    internal class V8ObjectParamSpec(
        private val v8Obj: V8Object,
    ) : ApiParamSpec() {

        private fun canKeepNullValues(cls: Class<*>): Boolean {
            // 如果是 Map，直接透传所有字段（Key-Value 结构）
            return Map::class.java.isAssignableFrom(cls)
        }

        // Looks up the field named propName declared on cls itself through reflection, so a nested
        // V8 object can be mapped against that field's type; unknown names or any lookup error
        // give null.
        private fun getTypeByPropName(cls: Class<*>, propName: String): Class<*>? {
            // 如果目标是容器，暂不递归寻找 Field 级别的类型，直接返回 null
            if (Map::class.java.isAssignableFrom(cls) ||
                Collection::class.java.isAssignableFrom(cls) ||
                Array<Any>::class.java.isAssignableFrom(cls)
            ) {
                return null
            }

            return try {
                cls.getDeclaredField(propName).type
            } catch (e: Exception) {
                null
            }
        }

        private fun getV8Value(
            obj: V8Object,
            key: String,
            cached: MutableList<V8Object>,
            receiverType: Class<*>?
        ): Any? {
            // Each type code picks the matching getter, and nested arrays and objects are
            // converted recursively with their handles closed by use. Codes outside 1 to 6 return
            // before also runs, so the object is not recorded for that key.
            return when (obj.getType(key)) {
                1 -> obj.getInteger(key)
                2 -> obj.getDouble(key).toLongIfPossible()
                3 -> obj.getBoolean(key)
                4 -> obj.getString(key)
                5 -> obj.getArray(key).use { v8ArrayToList(it, cached) }
                6 -> {
                    obj.getObject(key).use {
                        toMap(
                            it,
                            cached,
                            // 递归解析下一层：尝试通过 key 名字映射到实体类中的字段类型
                            if (receiverType != null) getTypeByPropName(receiverType, key) else null
                        )
                    }
                }

                else -> {
                    return null
                }
            }.also {
                // 记录已使用的 V8 对象，解析完成后统一释放
                cached.add(obj)
            }
        }

        // Whole finite doubles become Long, so 3.0 gives 3L, while 3.5, NaN and infinities stay
        // Double; integral numbers can then map onto long or int fields.
        private fun Double.toLongIfPossible() =
            if (this.isInfinite() || this.isNaN() || this != floor(this)) this else toLong()

        // --- 核心转换逻辑 ---
        private fun toMap(
            v8: V8Object,
            cached: MutableList<V8Object>,
            receiverType: Class<*>?
        ): Map<String, Any?> {
            val map = mutableMapOf<String, Any?>()
            for (key in v8.keys) {

                val value = getV8Value(v8, key, cached, receiverType)

                // 过滤掉 null，确保只保留 Front 传过来的 Keys，不空解析
                if (value != null || (receiverType != null && canKeepNullValues(receiverType))) {
                    map[key] = value
                }
            }
            return map
        }

        private fun v8ArrayToList(array: V8Array, cached: MutableList<V8Object>): List<Any?> {
            val list = mutableListOf<Any?>()
            for (i in 0 until array.length()) {
                // Unlike object fields, codes 0 and 99 keep a null slot so indexes match the
                // source array; other unlisted codes are skipped, which shifts later elements
                // left.
                when (array.getType(i)) {
                    1 -> list.add(array.getInteger(i))
                    2 -> list.add(array.getDouble(i).toLongIfPossible())
                    3 -> list.add(array.getBoolean(i))
                    4 -> list.add(array.getString(i))
                    5 -> {
                        list.add(array.getArray(i).use { v8ArrayToList(it, cached) })
                    }
                    6 -> {
                        list.add(array.getObject(i).use { toMap(it, cached, null) })
                    }
                    0, 99 -> list.add(null)

                    // 其余类型不加入列表
                    else -> {}
                }
            }
            return list.also {
                // 记录已使用的 V8 对象，解析完成后统一释放
                cached.add(array)
            }
        }


        // Reads className and data from the wrapper, converts data into a map typed against the
        // target class, then lets fastjson build the instance; a null data object yields
        // success(null). Any exception, such as an unknown class name, becomes a failure.
        override fun resolveOnce(): Result<Any?> {
            val cached = mutableListOf<V8Object>()
            var data: V8Object? = null
            try {
                val className = v8Obj.getString("className")
                data = v8Obj.getObject("data")

                val targetClass = Class.forName(className)

                var propertiesMap: Map<String, Any?>? = null

                data?.let {
                    propertiesMap = toMap(it, cached, targetClass)
                }

                val result = if (propertiesMap != null) {
                    JSONObject(propertiesMap).toJavaObject(targetClass)
                    // 这里使用 fastjson 进行 hierarchy mapping，转换时依赖 Map 里面的 key 正确地嵌套
                } else {
                    null // data 为空时结果为 null
                }

                return Result.success(result)

            } catch (e: Exception) {
                return Result.failure(e)
            } finally {
                //  解析完成或失败，释放所有 V8Value 资源 (自下而上)，data 最后释放
                cached.forEach {
                    it.close()
                }
                data?.close()
            }
        }
    }

    // --- JSON 实现 ---
    internal class JsonParamSpec(
        private val json: String,
    ) : ApiParamSpec() {
        override fun resolveOnce(): Result<Any?> {
            try {
                // The root must be a JSON object holding className and data; a non-object root
                // fails the cast and becomes a failure through the catch.
                val root = JSON.parse(json) as JSONObject
                val className = root.getString("className")
                if (TextUtils.isEmpty(className)) {
                    return Result.failure(IllegalArgumentException("className is empty"))
                }
                val dataObject = root.getJSONObject("data")
                if (dataObject == null) {
                    return Result.failure(IllegalArgumentException("data is null"))
                }

                val targetClass = Class.forName(className)
                // data is written back to text and parsed again against the target class, so
                // fastjson does the whole field mapping.
                val resultJson = dataObject.toString()

                val result = if (resultJson.isNotEmpty()) {
                    JSON.parseObject(resultJson, targetClass)
                } else {
                    return Result.failure(IllegalArgumentException("data is empty"))
                }

                return Result.success(result)
            } catch (e: Exception) {
                return Result.failure(e)
            }
        }
    }

    companion object {
        @JvmStatic
        fun from(obj: Any?): ApiParamSpec? {
            // A null param gives no spec, and any type other than String or V8Object throws
            // IllegalArgumentException.
            if (obj == null) {
                return null
            }
            return when (obj) {
                // 原生字符串类似 json 的情况，这里不执行反序列化
                is String -> fromJson(obj)
                is V8Object -> fromV8Object(obj)
                else -> throw IllegalArgumentException("Unsupported param type: ${obj.javaClass.name}")
            }
        }

        @JvmStatic
        fun fromJson(json: String): ApiParamSpec = JsonParamSpec(json)

        @JvmStatic
        fun fromV8Object(v8Obj: V8Object): ApiParamSpec = V8ObjectParamSpec(v8Obj).apply {
            resolveOrThrow()
        }
    }
}
