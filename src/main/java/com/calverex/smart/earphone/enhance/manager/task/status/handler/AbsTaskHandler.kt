/*
 * Base class for per-file task status handlers. inject must run before any use, because it fills
 * the lateinit transferDbManager, the scope taken from it and an optional updateBlock. Subclasses
 * supply the four lifecycle steps.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.manager.task.status.updater.TransferDbManager
import kotlinx.coroutines.CoroutineScope

/**
 * @Description:状态执行器基类
 */
abstract class AbsTaskHandler(val fileId: Long){
    /**
     * The tag is built from the runtime subclass name, so each subclass logs under its own tag.
     */
    internal val TAG = "AIBUDS_RECORD_${this::class.java.simpleName}"
    lateinit var transferDbManager: TransferDbManager
    internal val earphoneBusiness: EarphoneBusiness by lazy { EarphoneBusiness() }
    lateinit var scope: CoroutineScope
    var updateBlock:((Long)->Unit)? = null
    // 注入方法
    fun inject(transferDbManager: TransferDbManager, updateBlock: ((Long)->Unit)? = null) {
        this.transferDbManager = transferDbManager
        this.scope = transferDbManager.scope
        this.updateBlock = updateBlock
    }
    abstract fun onExecuting()
    abstract fun onFileUploadEnd()
    abstract fun onComplete()
    abstract fun onFailure()
}
