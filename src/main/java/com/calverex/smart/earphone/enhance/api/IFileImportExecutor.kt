package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.TaskStatusInfo
import kotlinx.coroutines.flow.SharedFlow

/**
 * 文件导入执行器接口
 * 负责从文件读取音频数据并执行转录任务，通过 Flow 传递状态变化
 */
interface IFileImportExecutor {

    /**
     * 执行导入转录任务
     * 调用此方法后，转录任务会在内部执行，状态通过 statusFlow 进行传递
     */
    fun executeImport()

    /**
     * 取消转录任务
     * 可以在转录过程中随时调用，会停止任务并释放资源
     */
    fun cancel()

    /**
     * 获取状态流
     * 订阅此 Flow 以监听任务状态变化、进度更新、完成结果等
     *
     * @return SharedFlow<TaskStatusInfo> 状态流，支持多个订阅者
     */
    val statusFlow: SharedFlow<TaskStatusInfo?>
}
