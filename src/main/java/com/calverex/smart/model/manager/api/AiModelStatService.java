package com.calverex.smart.model.manager.api;

import com.calverex.smart.api.service.MicroService;

/**
 * AI模型管理，封装了一部分通用AI模型访问统计服务
 */
public abstract class AiModelStatService extends MicroService {

    /**
     * 初始化页面参数
     *
     * @param model       模型id
     * @param capture     触发方式
     * @param trigger     触发场景
     */
    @Deprecated
    public abstract void initPage(String model, String capture, String trigger);

    /**
     * 记录
     *
     * @param model       模型id
     * @param capture     触发方式
     * @param trigger     触发场景
     */
    @Deprecated
    public abstract void usage(String model, String capture, String trigger);

    /**
     * 结果分析
     *
     * @param model          模型id
     * @param capture        触发方式
     * @param trigger        触发场景
     * @param duration       执行耗时
     * @param success        是否成功
     */
    @Deprecated
    public abstract void analysis(String model, String capture, String trigger, long duration, boolean success);
}
