/*
 * Represents a value that is delivered later through a callback. Subclasses implement onEvaluate,
 * and callers use evaluate, which sets the volatile flag just before passing the value on. The
 * companion builds instances from a fixed value or from a function. transformValue chains a step
 * that receives the parent's value and decides what to hand to the next callback.
 */
package com.calverex.android.universal.apimanager.intercept

/**
 * 一个代表【后续可计算出】某个值的容器。
 */
abstract class Deferred<T> {
    /**
     * 中间结果回调接口
     */
    interface ValueCallback<T> {
        fun onValueEvaluated(value: T)
    }

    @Volatile
    internal var _evaluated = false

    fun evaluate(callback: ValueCallback<T>) {
        // Marks this instance as evaluated before handing the value on
        onEvaluate(object : ValueCallback<T> {
            override fun onValueEvaluated(value: T) {
                this@Deferred._evaluated = true
                callback.onValueEvaluated(value)
            }
        })
    }

    abstract fun onEvaluate(callback: ValueCallback<T>)

    val evaluated:Boolean
        get() = _evaluated

    companion object {
        /**
         * The function runs again on every evaluate, so nothing is cached between evaluations.
         */
        fun <T> lazyValue(lazyValue: () -> T): Deferred<T> {
            return object : Deferred<T>() {
                override fun onEvaluate(callback: ValueCallback<T>) {
                    callback.onValueEvaluated(lazyValue.invoke())
                }
            }
        }

        fun <T> value(value: T): Deferred<T> {
            return object : Deferred<T>() {
                override fun onEvaluate(callback: ValueCallback<T>) {
                    callback.onValueEvaluated(value)
                }
            }
        }

        fun <T> Deferred<T>.transformValue(
            transformation: (value: T, callback: ValueCallback<T>) -> Unit
        ): Deferred<T> {
            val parent = this
            return object : Deferred<T>() {
                override fun onEvaluate(callback: ValueCallback<T>) {
                    parent.evaluate(object : ValueCallback<T> {
                        override fun onValueEvaluated(value: T) {
                            // The transformation may call callback later, more than once, or
                            // never; the derived Deferred's flag is set only when it calls it.
                            transformation(value, callback)
                        }
                    })
                }
            }
        }
    }
}
