package com.calverex.smart.earphone.enhance.api.launcher

import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean

/**
 * 门面 Facade：简洁 API，屏蔽底层细节
 *
 * 入参用 Int 表示 Activity ID
 */
interface ILauncherManager {


    /**
     * 添加 Activity 启动器（开启状态同步）
     *
     * @param id Activity ID
     */
    fun add(id: Int): LauncherOpResult<Unit>

    /**
     * 移除 Activity 启动器（关闭状态同步）
     *
     * @param id Activity ID
     */
    fun remove(id: Int): LauncherOpResult<Unit>

    /**
     * 查询所有 Activity 启动器的开启状态
     *
     * @return 所有 Activity 的启动器状态
     */
    fun queryAll():List<LauncherStateBean>

    /**
     * 根据 ID 查询 Activity 启动器的开启状态
     *
     * @param id Activity ID
     * @return 启动器状态 bean，可能为空
     */
    fun getStateById(id: Int): LauncherStateBean?
}
