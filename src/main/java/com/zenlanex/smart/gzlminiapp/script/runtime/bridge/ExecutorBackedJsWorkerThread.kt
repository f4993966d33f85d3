package com.zenlanex.smart.gzlminiapp.script.runtime.bridge

import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerTask
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread
import java.util.concurrent.ExecutorService

/**
 * 把一个 [ExecutorService] 包装成 [JSWorkerThread]。
 *
 * 在 [ownerThread] 上调用时任务直接同步执行，否则提交到 [executor]。
 * [isCurrentThread] 只在当前线程为 [ownerThread] 时返回 true。
 * 延迟 / 插队执行都退化为普通 [execute]；[cancel] 与 [release] 不做任何事。
 */
internal class ExecutorBackedJsWorkerThread(
    private val executor: ExecutorService,
    private val ownerThread: Thread
) : JSWorkerThread() {

    init {
        // 构造时即调用父类 release()，之后任务统一由 executor / ownerThread 执行
        super.release()
    }

    override fun execute(runnable: JSWorkerTask?) {
        if (runnable == null) return
        // On the owner thread the task runs inline, so a task that calls execute from there runs
        // nested rather than queued after itself.
        if (Thread.currentThread() === ownerThread) {
            runnable.run()
        } else {
            // The Future from submit is dropped, so anything the task throws stays captured in
            // that Future and never surfaces here.
            executor.submit { runnable.run() }
        }
    }

    override fun executeFront(runnable: JSWorkerTask?) = execute(runnable)
    override fun executeDelay(runnable: JSWorkerTask?, delay: Int) = execute(runnable)
    override fun isCurrentThread(): Boolean = Thread.currentThread() === ownerThread
    override fun cancel(runnable: JSWorkerTask?) {}
    override fun release() {}
}
