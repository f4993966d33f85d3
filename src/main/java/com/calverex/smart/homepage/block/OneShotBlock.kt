/*
 * Event handler that does its work on the first event only. The first handle or handleEx call
 * marks it executed, queues its own removal from the home logic service on the main thread, runs
 * the subclass hook, then returns proceed(). Later calls only return proceed(). addToService must
 * be called first to register it under its name.
 */
package com.calverex.smart.homepage.block

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.EventHandlerEx

/**
 * 一次性使用的EventHandler
 * 如果继承实现此类即一次性使用,使用完成后,自动将自身从service的MAP中移除,以后也不会在被调用.
 */
abstract class OneShotBlock(private val name: String) : EventHandlerEx {
    private var executed = false
    private fun schedule() {
        // Set before the hook runs, so a re-entrant call made from run() or runEx() does not run
        // the hook again.
        executed = true
        // 移除自己的操作推迟到主线程消息队列中执行
        Handler(Looper.getMainLooper()).post {
            serviceOf<AbsHomeCommonLogicService>()?.removeEventHandler(name,this@OneShotBlock)
        }
    }

    fun addToService(){
        serviceOf<AbsHomeCommonLogicService>()?.addEventHandler(name,this)
    }

    open fun run(bundle: Bundle?) {}
    open fun runEx(params: Any?){}

    abstract fun proceed() : Boolean

    final override fun handle(params: Bundle?): Boolean {
        return if (executed) {
            proceed()
        } else {
            schedule()
            run(params)
            proceed()
        }
    }

    final override fun handleEx(params: Any?): Boolean {
        return if (executed) {
            proceed()
        } else {
            schedule()
            runEx(params)
            proceed()
        }
    }
}
