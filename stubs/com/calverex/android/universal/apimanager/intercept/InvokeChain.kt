// Stand-in for the device SDK's API interceptor chain: each interceptor gets the call and the chain,
// and either proceeds (to the next interceptor, and finally to provideResult) or answers itself.
package com.calverex.android.universal.apimanager.intercept

abstract class InvokeContext<T> {
    abstract val innerContext: Any
    abstract val module: String
    abstract val method: String
    abstract val params: InvokeParams<T>?
    abstract val attributes: MutableMap<String, Any>
}

/** Parameters of a call: a payload that interceptors may read and change. */
open class InvokeParams<T>(payload: Payload<T>) : Payload<T> by payload

interface Interceptor<C : InvokeContext<T>, T> {
    fun intercept(context: C, chain: InvokeChain<C, T>): Deferred<InvokeResult<T>>
}

/** An interceptor of API calls; async says whether it may answer later rather than at once. */
abstract class ApiInterceptor<C : InvokeContext<T>, T>(val async: Boolean) : Interceptor<C, T>

abstract class InvokeChain<C : InvokeContext<T>, T>(
    val isAsync: Boolean,
    private val interceptors: Iterator<Interceptor<C, T>>
) {
    /** The result of the call itself, once no interceptor is left. */
    abstract fun provideResult(context: C): Deferred<InvokeResult<T>>

    /**
     * Hands the call to the next interceptor. A synchronous chain skips interceptors that answer
     * only asynchronously.
     */
    fun proceed(context: C): Deferred<InvokeResult<T>> {
        while (interceptors.hasNext()) {
            val next = interceptors.next()
            if (!isAsync && next is ApiInterceptor<*, *> && next.async) continue
            return next.intercept(context, this)
        }
        return provideResult(context)
    }
}
