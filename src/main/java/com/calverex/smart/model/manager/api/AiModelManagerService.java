package com.calverex.smart.model.manager.api;

import androidx.annotation.Nullable;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.model.manager.api.bean.ModelCallback;
import com.calverex.smart.model.manager.api.bean.ModelInfoCallback;
import com.calverex.smart.model.manager.api.bean.ModelItemBean;

import java.util.ArrayList;

/**
 * AI模型管理，封装了一部分通用AI模型管理服务
 */
public abstract class AiModelManagerService extends MicroService {

    /**
     * 根据modelId查询模型详细信息
     *
     * @param modelId   模型id
     * @param listener  回掉监听
     */
    @Deprecated
    public abstract void queryModel(String modelId, ModelCallback listener);

    /**
     * 根据modelId查询模型详细信息
     *
     * @param modelId   模型id
     * @param version   模型版本
     * @param listener  回掉监听
     */
    @Deprecated
    public abstract void queryModel(String modelId, String version, ModelCallback listener);

    /**
     * 根据modelId查询模型详细信息
     *
     * @param modelId   模型id
     * @param tag       模型标签
     * @param needCache 是否支持内存缓存
     * @param listener  回掉监听
     */
    @Deprecated
    public abstract void queryModel(String modelId, String tag, boolean needCache, ModelCallback listener);

    /**
     * 根据modelId查询模型详细信息+模型文件加密hash值
     *
     * @param modelId modelId
     * @param listener  回掉监听
     */
    public abstract void fetchModelInfo(String modelId, ModelInfoCallback listener);

    /**
     * 根据modelId查询模型详细信息+模型文件加密hash值
     *
     * @param modelId modelId
     * @param version modelVersion（根据版本查询旧版本）
     * @param listener  回掉监听
     */
    public abstract void fetchModelInfo(String modelId, String version, ModelInfoCallback listener);

    /**
     * 根据modelId查询模型详细信息集合(包含旧版本)
     *
     * @param modelId       模型id
     * @param listener      回掉监听
     */
    @Deprecated
    public abstract void fetchModelList(String modelId, IThingResultCallback<ArrayList<ModelItemBean>> listener);

    /**
     * 根据modelId查询模型详细信息集合(包含旧版本)
     *
     * @param modelId       模型id
     * @param tag           模型标签
     * @param listener      回掉监听
     */
    @Deprecated
    public abstract void fetchModelList(String modelId, String tag, IThingResultCallback<ArrayList<ModelItemBean>> listener);

    /**
     * 根据modelId查询模型详细信息 自定义
     *
     * @param modelId       模型id
     * @param version       模型版本
     * @param listener      回掉监听
     */
    @Deprecated
    public abstract void queryModelInfo(String modelId, @Nullable String version, IThingResultCallback<ModelItemBean> listener);

    /**
     * 根据modelId查询模型详细信息 自定义
     *
     * @param modelId       模型id
     * @param version       模型版本
     */
    @Deprecated
    public abstract ModelItemBean queryModelInfoCache(String modelId, @Nullable String version);

    /**
     * 启动下载此模型的流程
     *
     * @param modelId       模型id
     * @param listener      下载状态回掉
     */
    @Deprecated
    public abstract void startDownloadModel(String modelId, IThingResultCallback<String> listener);

    /**
     * 启动下载此模型的流程
     *
     * @param modelId       模型id
     * @param version       模型版本
     * @param listener      下载状态回掉
     */
    @Deprecated
    public abstract void startDownloadModel(String modelId, String version, IThingResultCallback<String> listener);

    /**
     * 模型下载进度回掉
     *
     * @param modelId       模型id
     * @param listener      下载状态回掉
     */
    @Deprecated
    public abstract void startDownloadModelProgress(String modelId, ModelCallback listener);

    /**
     * 模型下载进度回掉
     *
     * @param modelId       模型id
     * @param version       模型版本
     * @param listener      下载状态回掉
     */
    @Deprecated
    public abstract void startDownloadModelProgress(String modelId, String version, ModelCallback listener);

    /**
     * 取消下载此模型的流程，或者删除此模型的所有文件
     *
     * @param modelId           模型id
     */
    @Deprecated
    public abstract void cancelDownloadModel(String modelId);

    /**
     * 释放模型资源
     *
     * @param modelId           模型id
     */
    public abstract void releaseModel(String modelId);

    /**
     * 释放所有的模型数据
     */
    public abstract void clearCache();

    /**
     * Unlike the other members this method is not abstract, so an implementation may leave it as
     * is and the default returns null. Callers must handle null: handing it to
     * ModelUtils.saveBitmapToCache as the directory gives null back and writes nothing.
     */
    @Nullable
    public String getModelCachePath() {
        // Null means no cache directory is offered. An implementation that overrides this method
        // supplies its own path.
        return null;
    }

    /**
     * 生成requestID
     */
    public abstract String generateTraceId();

    /**
     * 根据modelId获取加密hash值
     */
    public abstract void fetchModelEncryptKey(final long modelId, final IThingResultCallback<String> callback);
}
