/*
 * Describes a file-backed audio source whose init reports success as a Boolean.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams

/**
 * 音频文件导入输入协议
 *
 * 本协议用于定义“从外部读取音频文件/数据源并对接到录音链路入口”的抽象能力。
 */
interface IAudioFileImport {

    /**
     * 初始化数据源读取器
     * @return 是否初始化成功
     */
    fun init(): Boolean

    /**
     * 启动读取与循环推送
     */
    fun start()

    /**
     * 停止读取与释放资源
     */
    fun stop()

    /**
     * Returns the same FileOutputAudioParams type that IFileImportTask.outputParams returns.
     */
    fun outputParams(): FileOutputAudioParams
}
