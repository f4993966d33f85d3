/*
 * Wraps the outcome of an API call with a success flag and start and end times, in one of two
 * forms: a ready string or an arbitrary object. Callers read it as a string, which is computed
 * once through a lazy property and cached. They can also read it as a JavaScript value, which is
 * created anew in the given V8 runtime on every call. The OrNull variants turn any exception into
 * null, and the OrThrow variants pass it on.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.zenlanex.smart.gzlminiapp.core.utils.V8ObjectConverter
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Value

sealed class ApiResultSpec(
    val success: Boolean,
    val startTime: Long,
    val endTime: Long
) {

    /**
     * With the factory defaults 0 and -1 this gives -1; a start of 100 and an end of 250 give 150.
     */
    fun duration(): Long = endTime - startTime

    //  强制所有子类提供一个基础的 String 转换
    abstract fun convertStringOnce(): Result<String>

    // 返回 JS 对象
    abstract fun createJsObject(v8: V8): Result<Any?>

    /**
     * 最终对外的 String 结果，具备惰性加载和缓存能力
     */
    private val stringResult: Result<String> by lazy {
        // Kotlin lazy keeps nothing when the initializer throws, so an exception thrown, rather
        // than returned, by convertStringOnce is retried on the next access.
        convertStringOnce()
    }

    fun asStringOrNull(): String? = try {
        asStringOrThrow()
    } catch (e: Exception) {
        null
    }
    fun asStringOrThrow(): String = stringResult.getOrThrow()
    fun createJsObjectOrNull(v8: V8): Any? = try {
        createJsObjectOrThrow(v8)
    } catch (e: Exception) {
        null
    }
    fun createJsObjectOrThrow(v8: V8): Any? = createJsObject(v8).getOrThrow()

    class StringResultSpec(
        val result: String,
        success: Boolean,
        startTime: Long,
        endTime: Long
    ) : ApiResultSpec(
        success,
        startTime,
        endTime
    ) {
        override fun convertStringOnce(): Result<String> {
            return Result.success(result)
        }

        override fun createJsObject(v8: V8): Result<Any?> {
            // Throws instead of returning a failure, so createJsObjectOrNull still yields null and
            // createJsObjectOrThrow passes the UnsupportedOperationException on.
            throw UnsupportedOperationException()
        }
    }

    class ObjectResultSpec(
        val result: Any,
        success: Boolean,
        startTime: Long,
        endTime: Long
    ) :  ApiResultSpec(success, startTime, endTime) {

        override fun convertStringOnce(): Result<String> {
            // With circular reference detection off, an object referenced twice is written out in
            // full each time rather than as a fastjson $ref marker.
            return Result.success(
                JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect)
            )
        }

        override fun createJsObject(v8: V8): Result<Any?> {
            try {
                val iRet = V8ObjectConverter.createJsObjectInternal(v8, result)
                return Result.success(iRet)
            } catch (e: Exception) {
                return Result.failure(e)
            }
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun fromString(
            result: String,
            success: Boolean,
            startTime: Long = 0L,
            endTime: Long = -1L
        ): ApiResultSpec = StringResultSpec(result, success, startTime, endTime)

        @JvmStatic
        @JvmOverloads
        fun fromObject(
            result: Any,
            success: Boolean,
            startTime: Long = 0L,
            endTime: Long = -1L
        ): ApiResultSpec {
            // V8Value results are refused, and every other non-null object is wrapped for JSON and
            // V8 conversion.
            if (result is V8Value) {
                throw IllegalArgumentException("V8Value type is not supported for ObjectResultSpec")
            }
            return ObjectResultSpec(result, success, startTime, endTime)
        }
    }
}
